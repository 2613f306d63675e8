// Stand-in for Minecraft's Player (not the real game): inventory and its menu, abilities, food, experience, item cooldowns, messages to a sink the host sets, tossing and death drops, and Forge's PlayerTickEvent.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.BiConsumer;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData f_36097_ = new FoodData(); // foodData
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Where the player's chat and action-bar messages go (the host prints them); null drops them. */
    private BiConsumer<Component, Boolean> messageSink;

    public int f_36078_; // experienceLevel
    public int f_36079_; // totalExperience
    public float f_36080_; // experienceProgress: 0..1 of the way to the next level
    public final InventoryMenu f_36095_; // inventoryMenu: the player's own menu
    public AbstractContainerMenu f_36096_; // containerMenu: the menu open now (the own one when none is)

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        if (profile.getId() != null) {
            m_20084_(profile.getId());
        }
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    /** A player with an offline profile named "Player" at the origin (for the client's players). */
    protected Player(Level level) {
        this(level, new BlockPos(0, 0, 0), 0.0F, offlineProfile("Player"));
    }

    /** The profile an offline server gives a name: its id is derived from "OfflinePlayer:" + name. */
    public static GameProfile offlineProfile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** createAttributes: a living entity's, plus attack damage 1, speed 0.1, attack speed and luck. */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1D)
                .m_22266_(Attributes.f_22283_)
                .m_22266_(Attributes.f_22286_);
    }

    // ---- what the player has ----

    public GameProfile m_36316_() { return gameProfile; } // getGameProfile

    public Inventory m_150109_() { return inventory; } // getInventory

    public Abilities m_150110_() { return abilities; } // getAbilities

    public FoodData m_36324_() { return f_36097_; } // getFoodData

    public ItemCooldowns m_36335_() { return cooldowns; } // getCooldowns

    public float m_36336_() { return (float) m_21133_(Attributes.f_22286_); } // getLuck

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); } // getName

    /** isCreative: the game mode decides; a player whose mode nobody knows is not. */
    public boolean m_7500_() { return false; }

    /** onUpdateAbilities: the client would be told of the abilities; here they are read straight from the player. */
    public void m_6885_() {
    }

    /** canHarmPlayer: the stand-in has no teams, so every player may harm every other. */
    public boolean m_7099_(Player other) { return true; }

    /** stopFallFlying: the stand-in has no elytra flight (isFallFlying is always false), so there is nothing to stop. */
    public void m_36321_() {
    }

    /** isScoping: using a spyglass; the stand-in has no spyglass, so never. */
    public boolean m_150108_() { return false; }

    // ---- equipment: the hands and armour are the inventory's slots ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        if (slot == EquipmentSlot.MAINHAND) {
            return inventory.m_36056_();
        }
        if (slot == EquipmentSlot.OFFHAND) {
            return inventory.f_35976_.get(0);
        }
        return inventory.f_35975_.get(armorIndex(slot));
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.f_35974_.set(inventory.f_35977_, stack);
        } else if (slot == EquipmentSlot.OFFHAND) {
            inventory.f_35976_.set(0, stack);
        } else {
            inventory.f_35975_.set(armorIndex(slot), stack);
        }
    }

    /** Feet 0, legs 1, chest 2, head 3, as in the inventory's armour list. */
    private static int armorIndex(EquipmentSlot slot) {
        return slot.ordinal() - EquipmentSlot.FEET.ordinal();
    }

    // ---- messages and sounds ----

    /** Sets where the player's messages go: (message, true for the action bar, false for chat). */
    public void setMessageSink(BiConsumer<Component, Boolean> sink) { messageSink = sink; }

    /** displayClientMessage: to chat, or to the action bar when overlay is true. */
    public void m_5661_(Component message, boolean overlay) {
        if (messageSink != null) {
            messageSink.accept(message, overlay);
        }
    }

    @Override
    public void m_213846_(Component message) { m_5661_(message, false); } // sendSystemMessage

    /** playNotifySound: a sound only this player hears; nothing is heard in the stand-in. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ---- menus ----

    /** openMenu: only the server opens menus; a client player gets none. */
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }

    /** closeContainer: the open menu is told it is removed and the player's own menu is current again. */
    public void m_6915_() {
        if (f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
        }
        f_36096_ = f_36095_;
    }

    // ---- experience ----

    /** giveExperienceLevels: adds (or with a negative number takes) levels, never below 0. */
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    // ---- dropping items ----

    /**
     * drop(stack, includeThrowerName): Forge's toss. The stack becomes an item entity thrown from
     * the player's eyes along the look; ItemTossEvent may cancel (then nothing lands); otherwise it
     * joins the level. Returns the entity, or null for an empty stack or a cancelled toss.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        Collection<ItemEntity> previous = captureDrops(new ArrayList<>());
        ItemEntity item = m_7197_(stack, false, includeThrowerName);
        captureDrops(previous);
        if (item == null || MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) {
            return null;
        }
        if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    /**
     * drop(stack, dropAround, includeThrowerName): an item entity at eye height, thrown along the
     * look (or scattered around the player); collected when drops are being captured, otherwise it
     * joins the level. Null for an empty stack.
     */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        item.m_32060_();
        if (includeThrowerName) {
            item.m_266426_(m_20148_());
        }
        if (dropAround) {
            double strength = f_19796_.m_188501_() * 0.5D;
            double angle = f_19796_.m_188501_() * Math.PI * 2.0D;
            item.m_20334_(-Math.sin(angle) * strength, 0.2D, Math.cos(angle) * strength);
        } else {
            Vec3 look = m_20154_();
            item.m_20334_(look.f_82479_ * 0.3D, look.f_82480_ * 0.3D + 0.1D, look.f_82481_ * 0.3D);
        }
        if (captureDrops() != null) {
            captureDrops().add(item);
        } else if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    /** dropEquipment: on death, unless the world keeps inventories, everything the player carries is scattered. */
    @Override
    protected void m_5907_() {
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            inventory.m_36071_();
        }
    }

    // ---- ticking ----

    /**
     * tick: Forge's PlayerTickEvent START, the living tick, cooldowns; on the server food, a menu
     * the player may no longer use closes and the open menu broadcasts; then PlayerTickEvent END.
     */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.m_41518_();
        if (!m_9236_().f_46443_) {
            f_36097_.m_38710_(this);
            if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) {
                m_6915_();
            }
            f_36096_.m_38946_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        f_36097_.m_38719_(tag);
        abilities.m_35945_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
        f_36097_.m_38715_(tag);
        abilities.m_35950_(tag);
    }
}
