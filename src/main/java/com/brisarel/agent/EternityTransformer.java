/*
 * Rewrites the bytecode of targeted game classes as they load or are retransformed. Each class is
 * parsed with ASM's tree API, and every rule matching its name is applied. The result is written
 * back with recomputed maxima. A class is a target when its name is in LOAD_TIME, has been
 * requested, or owns a watched getter. Every edit takes one of two shapes. guard prepends a check
 * that may return early. wrapReturn passes each return value through a static hook by way of a
 * fresh local. transform records rewritten names in changed, which EternityAgent.refresh clears
 * with forget before retransforming and reads afterwards.
 */
package com.brisarel.agent;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Rewrites the game methods the mod's hooks guard. Load-time rules apply whenever their class
 * loads; the curio handler and Entity rules apply only to classes requested through
 * EternityGate.retransform; getter rules apply to the getters registered through
 * EternityGetterGate.on.
 * <ul>
 *   <li>LivingEntity: getMaxHealth result → filterMaxHealth; setHealth argument →
 *   filterSetHealth; addEffect(inst, source) / forceAddEffect → rejectEffect; getAttribute result
 *   → bindAttribute; getAttributes result → bindAttributeMap; end of each constructor →
 *   bindLivingAttributes (all SeaOfLawsGuard, through EternityHooks).</li>
 *   <li>AttributeInstance: addPermanentModifier / addTransientModifier → rejectModifier;
 *   setBaseValue argument → filterBase; getValue result → filterAttribute (protectsAttribute
 *   picks SeaOfLawsGuard's filter, else TrueQuetzalSuppression.attributeValue).</li>
 *   <li>AttributeMap: getInstance result → bindMappedAttribute; head of getValue / getBaseValue
 *   → bindRequestedAttribute.</li>
 *   <li>EnchantmentHelper: getEnchantments result → TrueQuetzalSuppression.enchantmentMap;
 *   getItemEnchantmentLevel result → TrueQuetzalSuppression.enchantmentLevel.</li>
 *   <li>NonNullList.set → EternityCurioGate.denyReplace (true keeps the old element).</li>
 *   <li>ServerLevel.addFreshEntity → EternityEraseGate.block (true refuses the entity).</li>
 *   <li>MultiBufferSource.BufferSource.getBuffer → FractureRenderGate.buffer (a non-null
 *   answer is returned instead); BossHealthOverlay's drawBar(GuiGraphics, int, int, BossEvent)
 *   → FractureRenderGate.bar with a handle to itself.</li>
 *   <li>On request: setStackInSlot(int, ItemStack) → EternityCurioGate.deny;
 *   extractItem(int, int, boolean), where the class declares it → EternityCurioGate.denyExtract;
 *   Entity.setPos → EternityPosGuard.block (through EternityHooks).</li>
 * </ul>
 */
final class EternityTransformer implements ClassFileTransformer, Opcodes {

    /**
     * Owners of the inserted static calls, named by internal name; they are resolved from
     * whichever loader defines the rewritten class.
     */
    private static final String HOOKS = "com/brisarel/agent/EternityHooks";
    private static final String CURIO_GATE = "com/brisarel/gate/EternityCurioGate";
    private static final String ERASE_GATE = "com/brisarel/gate/EternityEraseGate";
    private static final String RENDER_GATE = "com/brisarel/gate/FractureRenderGate";
    private static final String GETTER_GATE = "com/brisarel/EternityGetterGate";

    /**
     * Target classes are matched by exact internal name, and their methods by the m_ names and
     * descriptors given in each rule, so a class whose methods differ gets no edit from that rule.
     */
    private static final String LIVING = "net/minecraft/world/entity/LivingEntity";
    private static final String ENTITY = "net/minecraft/world/entity/Entity";
    private static final String ATTR_INSTANCE = "net/minecraft/world/entity/ai/attributes/AttributeInstance";
    private static final String ATTR_MAP = "net/minecraft/world/entity/ai/attributes/AttributeMap";
    private static final String ATTRIBUTE = "net/minecraft/world/entity/ai/attributes/Attribute";
    private static final String ENCHANT_HELPER = "net/minecraft/world/item/enchantment/EnchantmentHelper";
    private static final String NON_NULL_LIST = "net/minecraft/core/NonNullList";
    private static final String SERVER_LEVEL = "net/minecraft/server/level/ServerLevel";
    private static final String BUFFER_SOURCE = "net/minecraft/client/renderer/MultiBufferSource$BufferSource";
    private static final String BOSS_OVERLAY = "net/minecraft/client/gui/components/BossHealthOverlay";
    private static final String ITEM_STACK = "net/minecraft/world/item/ItemStack";

    /**
     * Classes rewritten whenever they load, without a request; EternityAgent also uses this set
     * through loadTimeTarget to retransform classes already loaded when it attaches late. ENTITY
     * is not here, so setPos is edited only after a request.
     */
    private static final Set<String> LOAD_TIME = Set.of(LIVING, ATTR_INSTANCE, ATTR_MAP, ENCHANT_HELPER,
            NON_NULL_LIST, SERVER_LEVEL, BUFFER_SOURCE, BOSS_OVERLAY);

    /**
     * Concurrent sets because transform runs on whatever thread loads or retransforms a class.
     * Names are added to requested and never removed; changed is cleared per name by forget before
     * each refresh.
     */
    private final Set<String> requested = ConcurrentHashMap.newKeySet();
    private final Set<String> changed = ConcurrentHashMap.newKeySet();
    /** owner internal name → "name desc" of the watched getters. */
    private final Map<String, Set<String>> getters = new ConcurrentHashMap<>();

    boolean loadTimeTarget(String name) {
        return LOAD_TIME.contains(name);
    }

    void request(String name) {
        requested.add(name);
    }

    void forget(String name) {
        changed.remove(name);
    }

    boolean changed(String name) {
        return changed.contains(name);
    }

    /**
     * Several getters can share one owner; adding the same name and descriptor twice leaves one
     * entry.
     */
    void watchGetter(String owner, String name, String desc) {
        getters.computeIfAbsent(owner, k -> ConcurrentHashMap.newKeySet()).add(name + ' ' + desc);
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefining, ProtectionDomain domain, byte[] bytes) {
        // Returning null leaves the class bytes as they are, per the ClassFileTransformer
        // contract; name is in slash form.
        if (name == null || bytes == null
                || !(LOAD_TIME.contains(name) || requested.contains(name) || getters.containsKey(name))) {
            return null;
        }
        try {
            ClassNode cn = new ClassNode();
            // EXPAND_FRAMES gives every existing frame in F_NEW form, which matches the F_NEW
            // frame guard inserts; ASM does not accept compressed and expanded frames mixed in one
            // method.
            new ClassReader(bytes).accept(cn, ClassReader.EXPAND_FRAMES);
            int edits = rewrite(cn);
            if (edits == 0) {
                return null;
            }
            // COMPUTE_MAXS recomputes max stack and locals but not frames, so the expanded frames,
            // including the one guard adds, are written as they stand.
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            cn.accept(cw);
            byte[] out = cw.toByteArray();
            // Recorded only when new bytes are returned, so refresh counts a class only if this
            // pass actually edited it.
            changed.add(name);
            EternityAgent.log("rewrote " + name.replace('/', '.') + " (" + edits + " methods)");
            return out;
        } catch (Throwable t) {
            EternityAgent.log("left " + name + " unchanged: " + t);
            return null;
        }
    }

    private int rewrite(ClassNode cn) {
        int n = 0;
        // The rules add up: a class gets its own named rule, then the on-request rules, then the
        // getter rules, and the total decides whether anything is written.
        switch (cn.name) {
            case LIVING -> n += living(cn);
            case ATTR_INSTANCE -> n += attributeInstance(cn);
            case ATTR_MAP -> n += attributeMap(cn);
            case ENCHANT_HELPER -> n += enchantments(cn);
            case NON_NULL_LIST -> n += nonNullList(cn);
            case SERVER_LEVEL -> n += serverLevel(cn);
            case BUFFER_SOURCE -> n += bufferSource(cn);
            case BOSS_OVERLAY -> n += bossOverlay(cn);
            default -> { }
        }
        if (requested.contains(cn.name)) {
            if (cn.name.equals(ENTITY)) {
                n += entity(cn);
            }
            // Applies to every requested class, Entity included, since any handler class may be
            // requested.
            n += curioHandler(cn);
        }
        Set<String> watched = getters.get(cn.name);
        if (watched != null) {
            n += getters(cn, watched);
        }
        return n;
    }

    /* ---------------------------------------------------------------- */
    /* Rules                                                            */
    /* ---------------------------------------------------------------- */

    private int living(ClassNode cn) {
        int n = 0;
        MethodNode m;
        // getMaxHealth
        if ((m = method(cn, "m_21233_", "()F")) != null) {
            // The float result is stored in the temp slot, then reloaded after this, so the hook
            // receives (entity, value) and its float becomes the value returned; size 1 because a
            // float takes one slot.
            wrapReturn(m, FRETURN, t -> list(new VarInsnNode(FSTORE, t), new VarInsnNode(ALOAD, 0),
                    new VarInsnNode(FLOAD, t), hook("filterMaxHealth", "(Ljava/lang/Object;F)F")), 1);
            n++;
        }
        // setHealth
        if ((m = method(cn, "m_21153_", "(F)V")) != null) {
            // Runs at the head and overwrites argument slot 1, so the whole original body sees the
            // filtered health.
            m.instructions.insert(list(new VarInsnNode(ALOAD, 0), new VarInsnNode(FLOAD, 1),
                    hook("filterSetHealth", "(Ljava/lang/Object;F)F"), new VarInsnNode(FSTORE, 1)));
            n++;
        }
        // addEffect(MobEffectInstance, Entity) and forceAddEffect(MobEffectInstance, Entity)
        String effect = "(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)";
        // Only the overload taking a MobEffectInstance and an Entity is matched; when rejectEffect
        // answers true the method returns false without touching the entity.
        if ((m = method(cn, "m_147207_", effect + "Z")) != null) {
            guard(cn, m, list(new VarInsnNode(ALOAD, 0), new VarInsnNode(ALOAD, 1),
                    hook("rejectEffect", "(Ljava/lang/Object;Ljava/lang/Object;)Z")),
                    list(new InsnNode(ICONST_0), new InsnNode(IRETURN)));
            n++;
        }
        // This one returns void, so a rejected effect simply returns.
        if ((m = method(cn, "m_147215_", effect + "V")) != null) {
            guard(cn, m, list(new VarInsnNode(ALOAD, 0), new VarInsnNode(ALOAD, 1),
                    hook("rejectEffect", "(Ljava/lang/Object;Ljava/lang/Object;)Z")),
                    list(new InsnNode(RETURN)));
            n++;
        }
        // getAttribute
        if ((m = method(cn, "m_21051_", "(L" + ATTRIBUTE + ";)L" + ATTR_INSTANCE + ";")) != null) {
            // bindReturn hands the hook the entity and the instance; EternityHooks always returns
            // the same instance, and the cast restores the declared type.
            wrapReturn(m, ARETURN, t -> bindReturn(t, "bindAttribute", ATTR_INSTANCE), 1);
            n++;
        }
        // getAttributes
        if ((m = method(cn, "m_21204_", "()L" + ATTR_MAP + ";")) != null) {
            wrapReturn(m, ARETURN, t -> bindReturn(t, "bindAttributeMap", ATTR_MAP), 1);
            n++;
        }
        // every constructor ends by binding the entity's attribute map
        boolean ctor = false;
        // Each RETURN in each constructor gets the hook; a constructor path that ends by throwing
        // never reaches it.
        for (MethodNode c : cn.methods) {
            if (!c.name.equals("<init>")) continue;
            for (AbstractInsnNode i : returns(c, RETURN)) {
                c.instructions.insertBefore(i, list(new VarInsnNode(ALOAD, 0),
                        hook("bindLivingAttributes", "(Ljava/lang/Object;)V")));
            }
            ctor = true;
        }
        // All constructors together count as one edit, which only affects the nonzero test and the
        // logged count.
        return ctor ? n + 1 : n;
    }

    private int attributeInstance(ClassNode cn) {
        int n = 0;
        MethodNode m;
        String modifier = "(Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;)V";
        // addPermanentModifier, addTransientModifier
        for (String name : new String[]{"m_22118_", "m_22125_"}) {
            if ((m = method(cn, name, modifier)) != null) {
                guard(cn, m, list(new VarInsnNode(ALOAD, 0), new VarInsnNode(ALOAD, 1),
                        hook("rejectModifier", "(Ljava/lang/Object;Ljava/lang/Object;)Z")),
                        list(new InsnNode(RETURN)));
                n++;
            }
        }
        // setBaseValue
        if ((m = method(cn, "m_22100_", "(D)V")) != null) {
            // The double argument occupies slots 1 and 2, so DLOAD 1 and DSTORE 1 replace it as a
            // whole.
            m.instructions.insert(list(new VarInsnNode(ALOAD, 0), new VarInsnNode(DLOAD, 1),
                    hook("filterBase", "(Ljava/lang/Object;D)D"), new VarInsnNode(DSTORE, 1)));
            n++;
        }
        // getValue
        if ((m = method(cn, "m_22135_", "()D")) != null) {
            // Size 2 because a double needs two local slots.
            wrapReturn(m, DRETURN, t -> list(new VarInsnNode(DSTORE, t), new VarInsnNode(ALOAD, 0),
                    new VarInsnNode(DLOAD, t), hook("filterAttribute", "(Ljava/lang/Object;D)D")), 2);
            n++;
        }
        return n;
    }

    private int attributeMap(ClassNode cn) {
        int n = 0;
        MethodNode m;
        // getInstance
        if ((m = method(cn, "m_22146_", "(L" + ATTRIBUTE + ";)L" + ATTR_INSTANCE + ";")) != null) {
            wrapReturn(m, ARETURN, t -> bindReturn(t, "bindMappedAttribute", ATTR_INSTANCE), 1);
            n++;
        }
        // getValue, getBaseValue
        for (String name : new String[]{"m_22181_", "m_22185_"}) {
            if ((m = method(cn, name, "(L" + ATTRIBUTE + ";)D")) != null) {
                // Only a head call with the map and the requested attribute; the hook is void, so
                // the original lookup always follows.
                m.instructions.insert(list(new VarInsnNode(ALOAD, 0), new VarInsnNode(ALOAD, 1),
                        hook("bindRequestedAttribute", "(Ljava/lang/Object;Ljava/lang/Object;)V")));
                n++;
            }
        }
        return n;
    }

    private int enchantments(ClassNode cn) {
        int n = 0;
        MethodNode m;
        // getEnchantments(ItemStack)
        if ((m = method(cn, "m_44831_", "(L" + ITEM_STACK + ";)Ljava/util/Map;")) != null) {
            // The method is static, so ALOAD 0 is the ItemStack argument; the hook returns Object,
            // and EternityHooks falls back to the original map when its answer is not a Map, so
            // the cast meets a map.
            wrapReturn(m, ARETURN, t -> list(new VarInsnNode(ASTORE, t), new VarInsnNode(ALOAD, 0),
                    new VarInsnNode(ALOAD, t), hook("enchantmentMap", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"),
                    new TypeInsnNode(CHECKCAST, "java/util/Map")), 1);
            n++;
        }
        // getItemEnchantmentLevel(Enchantment, ItemStack)
        if ((m = method(cn, "m_44843_", "(Lnet/minecraft/world/item/enchantment/Enchantment;L" + ITEM_STACK + ";)I")) != null) {
            // Slots 0 and 1 are the enchantment and the stack; the level is parked in the temp
            // slot and reloaded as the third argument.
            wrapReturn(m, IRETURN, t -> list(new VarInsnNode(ISTORE, t), new VarInsnNode(ALOAD, 0),
                    new VarInsnNode(ALOAD, 1), new VarInsnNode(ILOAD, t),
                    hook("enchantmentLevel", "(Ljava/lang/Object;Ljava/lang/Object;I)I")), 1);
            n++;
        }
        return n;
    }

    private int nonNullList(ClassNode cn) {
        // NonNullList.set is matched by its plain name and erased descriptor, (int, Object)
        // returning Object.
        MethodNode m = method(cn, "set", "(ILjava/lang/Object;)Ljava/lang/Object;");
        if (m == null) return 0;
        // denyReplace receives the list, the index, the new element and the current element; on
        // denial the method returns the current element via get without storing, so callers see
        // the old value as the one replaced.
        guard(cn, m, list(new VarInsnNode(ALOAD, 0), new VarInsnNode(ILOAD, 1), new VarInsnNode(ALOAD, 2),
                        new VarInsnNode(ALOAD, 0), new VarInsnNode(ILOAD, 1),
                        new MethodInsnNode(INVOKEVIRTUAL, NON_NULL_LIST, "get", "(I)Ljava/lang/Object;", false),
                        new MethodInsnNode(INVOKESTATIC, CURIO_GATE, "denyReplace",
                                "(Ljava/lang/Object;ILjava/lang/Object;Ljava/lang/Object;)Z", false)),
                list(new VarInsnNode(ALOAD, 0), new VarInsnNode(ILOAD, 1),
                        new MethodInsnNode(INVOKEVIRTUAL, NON_NULL_LIST, "get", "(I)Ljava/lang/Object;", false),
                        new InsnNode(ARETURN)));
        return 1;
    }

    private int serverLevel(ClassNode cn) {
        // addFreshEntity
        MethodNode m = method(cn, "m_7967_", "(L" + ENTITY + ";)Z");
        if (m == null) return 0;
        // Slot 1 is the entity being added; on refusal the method returns false and the entity is
        // never added.
        guard(cn, m, list(new VarInsnNode(ALOAD, 1),
                        new MethodInsnNode(INVOKESTATIC, ERASE_GATE, "block", "(Ljava/lang/Object;)Z", false)),
                list(new InsnNode(ICONST_0), new InsnNode(IRETURN)));
        return 1;
    }

    private int bufferSource(ClassNode cn) {
        // getBuffer: during a fracture capture the gate hands out the capture's buffer instead
        MethodNode m = method(cn, "m_6299_", "(Lnet/minecraft/client/renderer/RenderType;)Lcom/mojang/blaze3d/vertex/VertexConsumer;");
        if (m == null) return 0;
        // A temp slot is taken directly because the gate's answer must survive from the check into
        // the deny branch.
        int t = local(m, 1);
        // DUP keeps the gate's answer: one copy goes to the temp slot, the other is tested by
        // INSTANCEOF, which leaves 0 for null or a non-VertexConsumer, so those fall through to
        // the original body; the join frame omits the temp slot, which is read only in the deny
        // branch.
        guard(cn, m, list(new VarInsnNode(ALOAD, 1),
                        new MethodInsnNode(INVOKESTATIC, RENDER_GATE, "buffer", "(Ljava/lang/Object;)Ljava/lang/Object;", false),
                        new InsnNode(DUP), new VarInsnNode(ASTORE, t),
                        new TypeInsnNode(INSTANCEOF, "com/mojang/blaze3d/vertex/VertexConsumer")),
                list(new VarInsnNode(ALOAD, t), new TypeInsnNode(CHECKCAST, "com/mojang/blaze3d/vertex/VertexConsumer"),
                        new InsnNode(ARETURN)));
        return 1;
    }

    private int bossOverlay(ClassNode cn) {
        // drawBar(GuiGraphics, int x, int y, BossEvent), found by its shape
        String desc = "(Lnet/minecraft/client/gui/GuiGraphics;IILnet/minecraft/world/BossEvent;)V";
        int n = 0;
        for (MethodNode m : cn.methods) {
            // Found by descriptor rather than name, skipping static and abstract methods, so every
            // instance method of that shape gets the call.
            if (!m.desc.equals(desc) || (m.access & (ACC_STATIC | ACC_ABSTRACT)) != 0) continue;
            boolean priv = (m.access & ACC_PRIVATE) != 0;
            // A private method needs an invokespecial handle; the handle is loaded as a constant,
            // and calling it runs the rewritten method, inserted head included.
            Handle draw = new Handle(priv ? H_INVOKESPECIAL : H_INVOKEVIRTUAL, cn.name, m.name, m.desc, false);
            // Not a guard: after bar returns the original body always runs; slots 2, 3 and 4 are
            // the two ints and the BossEvent, and the GuiGraphics in slot 1 is not passed.
            m.instructions.insert(list(new VarInsnNode(ALOAD, 0), new VarInsnNode(ILOAD, 2), new VarInsnNode(ILOAD, 3),
                    new VarInsnNode(ALOAD, 4), new LdcInsnNode(draw),
                    new MethodInsnNode(INVOKESTATIC, RENDER_GATE, "bar",
                            "(Ljava/lang/Object;IILjava/lang/Object;Ljava/lang/invoke/MethodHandle;)V", false)));
            n++;
        }
        return n;
    }

    private int entity(ClassNode cn) {
        // setPos
        MethodNode m = method(cn, "m_6034_", "(DDD)V");
        if (m == null) return 0;
        // Each double takes two slots, so x, y and z sit in slots 1, 3 and 5; on denial the method
        // returns without writing the position.
        guard(cn, m, list(new VarInsnNode(ALOAD, 0), new VarInsnNode(DLOAD, 1), new VarInsnNode(DLOAD, 3),
                        new VarInsnNode(DLOAD, 5),
                        hook("blockPosition", "(Ljava/lang/Object;DDD)Z")),
                list(new InsnNode(RETURN)));
        return 1;
    }

    private int curioHandler(ClassNode cn) {
        int n = 0;
        MethodNode m;
        if ((m = method(cn, "setStackInSlot", "(IL" + ITEM_STACK + ";)V")) != null && (m.access & ACC_ABSTRACT) == 0) {
            guard(cn, m, list(new VarInsnNode(ALOAD, 0), new VarInsnNode(ILOAD, 1), new VarInsnNode(ALOAD, 2),
                            new MethodInsnNode(INVOKESTATIC, CURIO_GATE, "deny", "(Ljava/lang/Object;ILjava/lang/Object;)Z", false)),
                    list(new InsnNode(RETURN)));
            n++;
        }
        // Interfaces are skipped for extractItem, so an interface's default method is left alone.
        if ((m = method(cn, "extractItem", "(IIZ)L" + ITEM_STACK + ";")) != null && (m.access & ACC_ABSTRACT) == 0
                && (cn.access & ACC_INTERFACE) == 0) {
            // denyExtract receives the handler, the slot and that slot's current stack; the amount
            // and simulate arguments are not passed, and on denial the method returns the static
            // ItemStack field f_41583_ without extracting.
            guard(cn, m, list(new VarInsnNode(ALOAD, 0), new VarInsnNode(ILOAD, 1), new VarInsnNode(ALOAD, 0),
                            new VarInsnNode(ILOAD, 1),
                            new MethodInsnNode(INVOKEVIRTUAL, cn.name, "getStackInSlot", "(I)L" + ITEM_STACK + ";", false),
                            new MethodInsnNode(INVOKESTATIC, CURIO_GATE, "denyExtract", "(Ljava/lang/Object;ILjava/lang/Object;)Z", false)),
                    list(new FieldInsnNode(GETSTATIC, ITEM_STACK, "f_41583_", "L" + ITEM_STACK + ";"), new InsnNode(ARETURN)));
            n++;
        }
        return n;
    }

    private int getters(ClassNode cn, Set<String> watched) {
        int n = 0;
        for (MethodNode m : cn.methods) {
            // Names starting with '<' are constructors and static initializers and are skipped;
            // static getters are allowed.
            if (!watched.contains(m.name + ' ' + m.desc) || (m.access & ACC_ABSTRACT) != 0 || m.name.startsWith("<")) continue;
            Type ret = Type.getReturnType(m.desc);
            boolean isStatic = (m.access & ACC_STATIC) != 0;
            String kind;
            String valueDesc;
            // Supported returns are float, double, long, boolean, int, objects and arrays; byte,
            // char, short and void leave the method unwrapped. Primitive kinds pass and return
            // their own type, while references travel as Object.
            switch (ret.getSort()) {
                case Type.FLOAT -> { kind = "F"; valueDesc = "F"; }
                case Type.DOUBLE -> { kind = "D"; valueDesc = "D"; }
                case Type.LONG -> { kind = "J"; valueDesc = "J"; }
                case Type.BOOLEAN -> { kind = "Z"; valueDesc = "Z"; }
                case Type.INT -> { kind = "I"; valueDesc = "I"; }
                case Type.OBJECT, Type.ARRAY -> { kind = "L"; valueDesc = "Ljava/lang/Object;"; }
                default -> { kind = null; valueDesc = null; }
            }
            if (kind == null) continue;
            // Effectively final copies of the switch results, so the lambda below can capture
            // them.
            String k = kind;
            String vd = valueDesc;
            // getOpcode maps IRETURN to the matching return: DRETURN for double, and IRETURN for
            // boolean and int; getSize is 2 for long and double.
            wrapReturn(m, ret.getOpcode(IRETURN), t -> {
                InsnList l = new InsnList();
                l.add(new VarInsnNode(ret.getOpcode(ISTORE), t));
                // The owner's class literal, the method name and the descriptor tell the gate
                // which getter is reporting; static getters pass null as the receiver.
                l.add(new LdcInsnNode(Type.getObjectType(cn.name)));
                l.add(new LdcInsnNode(m.name));
                l.add(new LdcInsnNode(m.desc));
                l.add(isStatic ? new InsnNode(ACONST_NULL) : new VarInsnNode(ALOAD, 0));
                l.add(new VarInsnNode(ret.getOpcode(ILOAD), t));
                String base = "(Ljava/lang/Class;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;" + vd;
                if (k.equals("L")) {
                    // For references the declared return type is also passed as a Class, and the
                    // Object answer is cast back to it so the return verifies.
                    l.add(new LdcInsnNode(ret));
                    l.add(new MethodInsnNode(INVOKESTATIC, GETTER_GATE, "valueL",
                            base + "Ljava/lang/Class;)Ljava/lang/Object;", false));
                    l.add(new TypeInsnNode(CHECKCAST, ret.getInternalName()));
                } else {
                    // For example, a float getter calls valueF with descriptor (Class, String,
                    // String, Object, float) returning float.
                    l.add(new MethodInsnNode(INVOKESTATIC, GETTER_GATE, "value" + k, base + ")" + vd, false));
                }
                return l;
            }, ret.getSize());
            n++;
        }
        return n;
    }

    /* ---------------------------------------------------------------- */
    /* Helpers                                                          */
    /* ---------------------------------------------------------------- */

    private static MethodNode method(ClassNode cn, String name, String desc) {
        for (MethodNode m : cn.methods) {
            // Only methods with code count, so abstract and native declarations never match; the
            // first match wins.
            if (m.name.equals(name) && m.desc.equals(desc) && m.instructions.size() > 0) return m;
        }
        return null;
    }

    private static MethodInsnNode hook(String name, String desc) {
        return new MethodInsnNode(INVOKESTATIC, HOOKS, name, desc, false);
    }

    private static InsnList list(AbstractInsnNode... insns) {
        InsnList l = new InsnList();
        for (AbstractInsnNode i : insns) l.add(i);
        return l;
    }

    /**
     * Stores the returned reference in t, then passes this and it to the hook; the cast restores
     * the declared return type from Object.
     */
    private static InsnList bindReturn(int t, String hook, String type) {
        return list(new VarInsnNode(ASTORE, t), new VarInsnNode(ALOAD, 0), new VarInsnNode(ALOAD, t),
                hook(hook, "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"),
                new TypeInsnNode(CHECKCAST, type));
    }

    /** A fresh local slot of the given size past the method's current locals. */
    private static int local(MethodNode m, int size) {
        // New slots start at the current maxLocals; with maxLocals 3 and size 2 the temp is slots
        // 3 and 4, and maxLocals becomes 5.
        int t = m.maxLocals;
        m.maxLocals += size;
        return t;
    }

    private static List<AbstractInsnNode> returns(MethodNode m, int opcode) {
        List<AbstractInsnNode> out = new ArrayList<>();
        // Only the given opcode is collected, so exits by ATHROW skip the hook; the list is
        // gathered before any insertion.
        for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
            if (i.getOpcode() == opcode) out.add(i);
        }
        return out;
    }

    private interface Wrap {
        InsnList at(int tmp);
    }

    /** Inserts code before each return of the given opcode; the value is on the stack there. */
    private static void wrapReturn(MethodNode m, int opcode, Wrap wrap, int size) {
        // One temp slot serves every return, since each use stores and immediately reloads it;
        // wrap.at builds a fresh list per return because an ASM node can belong to only one list.
        int t = local(m, size);
        for (AbstractInsnNode i : returns(m, opcode)) {
            m.instructions.insertBefore(i, wrap.at(t));
        }
    }

    /**
     * Inserts at the head: check (leaves an int); when it is non-zero, onDeny runs (and returns);
     * otherwise the original body follows. The join point gets the method's entry frame.
     */
    private static void guard(ClassNode cn, MethodNode m, InsnList check, InsnList onDeny) {
        // Resulting head: check; IFEQ go; onDeny; go; frame; NOP; then the original first
        // instruction.
        LabelNode go = new LabelNode();
        InsnList head = new InsnList();
        head.add(check);
        head.add(new JumpInsnNode(IFEQ, go));
        head.add(onDeny);
        head.add(go);
        Object[] locals = entryLocals(cn, m);
        // go is a branch target and frames are not recomputed, so it needs a frame: the entry
        // locals and an empty stack.
        head.add(new FrameNode(F_NEW, locals.length, locals, 0, new Object[0]));
        // The NOP keeps this frame apart from any frame the original body starts with, since two
        // frames cannot share one offset.
        head.add(new InsnNode(NOP));
        m.instructions.insert(head);
    }

    private static Object[] entryLocals(ClassNode cn, MethodNode m) {
        List<Object> out = new ArrayList<>();
        // Instance methods begin with this, typed as the owning class; guard is not applied to
        // constructors.
        if ((m.access & ACC_STATIC) == 0) out.add(cn.name);
        for (Type a : Type.getArgumentTypes(m.desc)) {
            switch (a.getSort()) {
                // In frames, types narrower than int are INTEGER, arrays appear by descriptor and
                // objects by internal name; long and double take one entry each in an expanded
                // frame.
                case Type.BOOLEAN, Type.BYTE, Type.CHAR, Type.SHORT, Type.INT -> out.add(INTEGER);
                case Type.FLOAT -> out.add(FLOAT);
                case Type.LONG -> out.add(LONG);
                case Type.DOUBLE -> out.add(DOUBLE);
                case Type.ARRAY -> out.add(a.getDescriptor());
                default -> out.add(a.getInternalName());
            }
        }
        return out.toArray();
    }
}
