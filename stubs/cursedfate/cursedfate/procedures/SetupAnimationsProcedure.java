// Stand-in for the base mod's animation procedure (small working replacement): its animation packet.
package cursedfate.procedures;

import net.minecraft.network.chat.Component;

public class SetupAnimationsProcedure {
    public static class CursedfateModAnimationMessage {
        private final Component animation;
        private final int target;
        private final boolean override;

        public CursedfateModAnimationMessage(Component animation, int target, boolean override) {
            this.animation = animation;
            this.target = target;
            this.override = override;
        }
    }
}
