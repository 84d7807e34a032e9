package com.evtenor.cursedbalancestudio;

import net.minecraftforge.fml.common.Mod;

/** A loaded balance mod for the balance hooks' test. */
@Mod("cursed_balance_studio")
public class CursedBalanceStudio {
}
