// Stand-in for Minecraft's ItemStack (not the real game): an item, a count and an NBT tag (damage, enchantments and display name kept in the tag as the game does).
package net.minecraft.world.item;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null); // EMPTY

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** of: reads a stack saved by save ("id", "Count", "tag"); EMPTY for an unknown item. */
    public static ItemStack m_41712_(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
        if (saved.m_128425_("tag", 10)) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack;
    }

    /** save: writes "id", "Count" and "tag" into the given tag and returns it. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** isEmpty: no item, AIR, or a count of zero or less. */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; } // getItem

    public boolean m_150930_(Item other) { return m_41720_() == other; } // is(Item)

    /** is(TagKey): the item is in the item tag. */
    public boolean m_204117_(TagKey<Item> itemTag) {
        return ForgeRegistries.ITEMS.tags().getTag(itemTag).contains(m_41720_());
    }

    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount

    public void m_41764_(int count) { this.count = count; } // setCount

    public void m_41769_(int amount) { m_41764_(count + amount); } // grow

    public void m_41774_(int amount) { m_41764_(count - amount); } // shrink

    public int m_41741_() { return m_41720_().m_41459_(); } // getMaxStackSize

    public ItemStack m_41777_() { // copy
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int count) { // copyWithCount
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    // ---- tag ----

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); } // hasTag

    public CompoundTag m_41783_() { return tag; } // getTag

    public CompoundTag m_41784_() { // getOrCreateTag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) { this.tag = tag; } // setTag

    /** removeTagKey: drops the key, and the tag itself once empty. */
    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    /** addTagElement: puts the tag under the key. */
    public void m_41700_(String key, net.minecraft.nbt.Tag element) { m_41784_().m_128365_(key, element); }

    /** getTagElement: the compound under the key, or null. */
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    /** isSameItem: same item, counts and tags aside. */
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }

    /** isSameItemSameTags: same item and equal tags. */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag);
    }

    // ---- damage ----

    /** isDamageableItem: the item takes damage and the stack is not marked "Unbreakable". */
    public boolean m_41763_() { return !m_41619_() && m_41720_().isDamageable(this) && !(tag != null && tag.m_128471_("Unbreakable")); }

    public boolean m_41768_() { return m_41720_().isDamaged(this); } // isDamaged

    public int m_41773_() { return m_41720_().getDamage(this); } // getDamageValue

    public void m_41721_(int damage) { m_41720_().setDamage(this, damage); } // setDamageValue

    public int m_41776_() { return m_41720_().getMaxDamage(this); } // getMaxDamage

    /** hurt: adds damage; true when the stack broke. */
    public boolean m_220157_(int amount, net.minecraft.util.RandomSource random, Entity user) {
        if (!m_41763_() || amount <= 0) return false;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** hurtAndBreak: damages the stack for the entity; on breaking, calls onBroken and shrinks it. Creative players take none. */
    public <T extends LivingEntity> void m_41622_(int amount, T user, Consumer<T> onBroken) {
        if (user.m_9236_().m_5776_() || user instanceof Player player && player.m_150110_().f_35937_) return;
        if (!m_41763_()) return;
        if (m_220157_(amount, user.m_217043_(), user)) {
            onBroken.accept(user);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- enchantments ----

    /** getEnchantmentTags: the "Enchantments" list. */
    public ListTag m_41785_() { return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag(); }

    public boolean m_41793_() { return tag != null && tag.m_128425_("Enchantments", 9) && !m_41785_().isEmpty(); } // isEnchanted

    /** enchant: adds the enchantment at the level to the "Enchantments" list. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag t = m_41784_();
        if (!t.m_128425_("Enchantments", 9)) t.m_128365_("Enchantments", new ListTag());
        ListTag list = t.m_128437_("Enchantments", 10);
        list.add(EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(enchantment), level));
    }

    /** getEnchantmentLevel (Forge): the level of the enchantment on this stack, 0 when absent. */
    public int getEnchantmentLevel(Enchantment enchantment) { return EnchantmentHelper.m_44843_(enchantment, this); }

    public boolean m_41790_() { return m_41720_().m_5812_(this); } // hasFoil

    // ---- name and use ----

    /** getHoverName: the custom name in display.Name (a JSON text) or the item's name. */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            try {
                return Component.Serializer.m_130701_(display.m_128461_("Name"));
            } catch (RuntimeException ignored) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }

    /** setHoverName: stores the name as JSON text in display.Name; null removes it. */
    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        if (name != null) {
            display.m_128365_("Name", StringTag.m_129297_(Component.Serializer.m_130703_(name)));
            tag.m_128365_("display", display);
        } else {
            display.m_128473_("Name");
            if (display.m_128456_()) tag.m_128473_("display");
            else tag.m_128365_("display", display);
        }
        return this;
    }

    public boolean m_41788_() { return m_41737_("display") != null && m_41737_("display").m_128425_("Name", 8); } // hasCustomHoverName

    public Rarity m_41791_() { return m_41720_().m_41460_(this); } // getRarity

    public int m_41779_() { return m_41720_().m_8105_(this); } // getUseDuration

    /** use: the item's use for the player's hand. */
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    /** useOn: the item's use on a block. */
    public InteractionResult m_41661_(UseOnContext context) { return m_41720_().m_6225_(context); }

    /** hurtEnemy: the item's reaction to a melee hit by the player. */
    public void m_41640_(LivingEntity target, Player attacker) { m_41720_().m_7579_(this, target, attacker); }

    /** releaseUsing */
    public void m_41674_(Level level, LivingEntity user, int remainingTicks) { m_41720_().m_5551_(this, level, user, remainingTicks); }

    /** finishUsingItem */
    public ItemStack m_41671_(Level level, LivingEntity user) { return m_41720_().m_5922_(this, level, user); }

    /**
     * getTooltipLines: the name (rarity colour, italic when renamed), the item's own lines, the
     * enchantments, the id when advanced; then Forge's ItemTooltipEvent may change the list.
     */
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        MutableComponent name = Component.m_237119_().m_7220_(m_41786_()).m_130940_(m_41791_().f_43022_);
        if (m_41788_()) name.m_130940_(ChatFormatting.ITALIC);
        lines.add(name);
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        ListTag enchantments = m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(this) : m_41785_();
        for (int i = 0; i < enchantments.size(); i++) {
            CompoundTag entry = enchantments.m_128728_(i);
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(ResourceLocation.m_135820_(entry.m_128461_("id")));
            if (enchantment != null) lines.add(enchantment.m_44700_(entry.m_128451_("lvl")));
        }
        if (flag.m_7050_()) {
            if (m_41768_()) lines.add(Component.m_237110_("item.durability", m_41776_() - m_41773_(), m_41776_()));
            lines.add(Component.m_237113_(String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_()))).m_130940_(ChatFormatting.DARK_GRAY));
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    /** inventoryTick: passes the tick to the item. */
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
