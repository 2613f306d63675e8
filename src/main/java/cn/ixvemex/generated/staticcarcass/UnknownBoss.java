package cn.ixvemex.generated.staticcarcass;

/** Neutral boss-state boundary kept small so skills do not couple to the entity
implementation. */
public interface UnknownBoss { void queueSkill(SkillId skill); boolean isPhasing(); boolean isClosureWindow(); void applyDamage(float damage); float poolHp(); void finishDeath(); }
