// Stand-in for SpongePowered Mixin: a Java agent that weaves the mods' @Inject/@ModifyVariable handlers (HEAD only) into their targets.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.*;

public final class MixinAgent implements ClassFileTransformer, Opcodes {
    static final boolean DEBUG = Boolean.getBoolean("host.mixin.debug");
    static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";
    static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    static final String MODIFY_VARIABLE = "Lorg/spongepowered/asm/mixin/injection/ModifyVariable;";

    /** One mixin class (internal name and class bytes) applied to a target class. */
    record Applied(String mixin, byte[] bytes) {}

    /** Target internal name -> the mixins that apply to it, in configuration order. */
    private final Map<String, List<Applied>> byTarget = new LinkedHashMap<>();

    public static void premain(String args, Instrumentation instrumentation) {
        MixinAgent agent = new MixinAgent();
        agent.readConfigs(ClassLoader.getSystemClassLoader());
        instrumentation.addTransformer(agent);
    }

    void readConfigs(ClassLoader loader) {
        try {
            for (URL modJson : Collections.list(loader.getResources("fabric.mod.json"))) {
                JsonObject mod = parse(modJson.openStream());
                if (mod == null || !mod.has("mixins")) continue;
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    // Only the config path is read from an object entry, and its "environment" key
                    // is ignored, so client-only and server-only configs load on both sides;
                    // Fabric Loader skips configs meant for the other side.
                    String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString()
                            : entry.getAsString();
                    InputStream in = loader.getResourceAsStream(config);
                    if (in == null) {
                        error("mixin config " + config + " named in " + modJson + " is not on the class path");
                        continue;
                    }
                    JsonObject json = parse(in);
                    String pkg = json.get("package").getAsString();
                    // Only the common "mixins" array is read, so the "client" and "server" arrays
                    // that Mixin configs may also list are never applied here.
                    if (json.has("mixins")) {
                        for (JsonElement name : json.getAsJsonArray("mixins")) {
                            readMixin(loader, (pkg + "." + name.getAsString()).replace('.', '/'));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("[mixin] reading mixin configurations", e);
        }
    }

    private void readMixin(ClassLoader loader, String mixin) throws IOException {
        byte[] bytes = classBytes(loader, mixin);
        if (bytes == null) {
            error("mixin class " + mixin + " is not on the class path");
            return;
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        AnnotationNode mixinAnnotation = find(node.visibleAnnotations, node.invisibleAnnotations,
                "Lorg/spongepowered/asm/mixin/Mixin;");
        // Only class literals in @Mixin's value count; string names in its targets attribute,
        // which Mixin accepts, are not read, so such a mixin is reported as having no targets.
        List<?> targets = mixinAnnotation == null ? null : (List<?>) value(mixinAnnotation, "value");
        if (targets == null || targets.isEmpty()) {
            error("mixin class " + mixin + " has no @Mixin targets");
            return;
        }
        for (Object target : targets) {
            byTarget.computeIfAbsent(((Type) target).getInternalName(), k -> new ArrayList<>())
                    .add(new Applied(mixin, bytes));
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
                            byte[] bytes) {
        List<Applied> mixins = className == null || redefined != null ? null : byTarget.get(className);
        if (mixins == null) return null;
        try {
            ClassNode target = new ClassNode();
            new ClassReader(bytes).accept(target, ClassReader.SKIP_FRAMES);
            Map<MethodNode, InsnList> heads = new LinkedHashMap<>();
            for (Applied applied : mixins) {
                weave(target, applied, heads);
            }
            heads.forEach((method, code) -> method.instructions.insert(code));
            ClassWriter writer = new HostClassWriter(loader == null ? ClassLoader.getSystemClassLoader() : loader);
            target.accept(writer);
            return writer.toByteArray();
        } catch (Throwable t) {
            error("weaving " + className + " failed: " + t);
            t.printStackTrace();
            return null;
        }
    }

    /** Copies each handler of one mixin into the target and queues its HEAD call in every matching method. */
    private void weave(ClassNode target, Applied applied, Map<MethodNode, InsnList> heads) {
        ClassNode mixin = new ClassNode();
        new ClassReader(applied.bytes()).accept(mixin, ClassReader.SKIP_FRAMES);
        String simple = applied.mixin().substring(applied.mixin().lastIndexOf('/') + 1);
        for (MethodNode handler : mixin.methods) {
            AnnotationNode inject = find(handler.visibleAnnotations, handler.invisibleAnnotations, INJECT);
            AnnotationNode modify = find(handler.visibleAnnotations, handler.invisibleAnnotations, MODIFY_VARIABLE);
            // Only handler methods are copied; the mixin's other methods and fields are not merged
            // into the target as Mixin merges them.
            if (inject == null && modify == null) continue;
            AnnotationNode annotation = inject != null ? inject : modify;
            Object at = value(annotation, "at");
            AnnotationNode atNode = (AnnotationNode) (at instanceof List<?> list ? list.get(0) : at);
            String where = simple + "." + handler.name + " -> " + target.name;
            // Any injection point other than HEAD is logged and skipped, whereas Mixin also
            // accepts RETURN, TAIL, INVOKE and others.
            if (!"HEAD".equals(value(atNode, "value"))) {
                error(where + ": only @At(\"HEAD\") is supported, got " + value(atNode, "value"));
                continue;
            }
            // Mixin's @ModifyVariable can also pick locals by ordinal, index or name; here only
            // argsOnly handlers are woven, and they replace the first argument of the handler's
            // type.
            if (modify != null && !Boolean.TRUE.equals(value(modify, "argsOnly"))) {
                error(where + ": only @ModifyVariable(argsOnly = true) is supported");
                continue;
            }
            String original = handler.name;
            remap(handler, applied.mixin(), target.name);
            handler.name = "mixin$" + simple + "$" + original;
            handler.access = (handler.access & ~(ACC_PUBLIC | ACC_PROTECTED)) | ACC_PRIVATE | ACC_SYNTHETIC;
            handler.visibleAnnotations = null;
            handler.invisibleAnnotations = null;
            target.methods.add(handler);
            boolean cancellable = Boolean.TRUE.equals(value(annotation, "cancellable"));
            int woven = 0;
            // Selectors are compared with the bare method name, so a selector with a descriptor
            // such as "tick()V", which Mixin resolves, matches nothing here, and every same-named
            // overload with a matching static flag is tried.
            for (Object methodName : (List<?>) value(annotation, "method")) {
                for (MethodNode method : new ArrayList<>(target.methods)) {
                    if (!method.name.equals(methodName) || method == handler || method.instructions.size() == 0
                            || (method.access & (ACC_BRIDGE | ACC_SYNTHETIC)) != 0
                            || (method.access & ACC_STATIC) != (handler.access & ACC_STATIC)) {
                        continue;
                    }
                    InsnList code = inject != null ? injectCall(target, method, handler, cancellable)
                            : modifyCall(target, method, handler);
                    if (code != null) {
                        heads.computeIfAbsent(method, m -> new InsnList()).add(code);
                        woven++;
                        if (DEBUG) {
                            System.out.println("[mixin] " + (inject != null ? "@Inject " : "@ModifyVariable ")
                                    + simple + "." + original + " -> " + target.name + "." + method.name + method.desc);
                        }
                    }
                }
            }
            // A handler that fits nothing is only logged and the class still loads, whereas
            // Mixin's require setting can make such a failure fatal.
            if (woven == 0) {
                error(where + ": no target method named " + value(annotation, "method") + " fits handler "
                        + original + handler.desc);
            }
        }
    }

    /** @Inject at HEAD: new CallbackInfo(Returnable), call the handler, return early when it was cancelled. */
    private static InsnList injectCall(ClassNode owner, MethodNode method, MethodNode handler, boolean cancellable) {
        Type[] params = Type.getArgumentTypes(handler.desc);
        Type[] args = Type.getArgumentTypes(method.desc);
        Type returns = Type.getReturnType(method.desc);
        if (params.length == 0 || Type.getReturnType(handler.desc) != Type.VOID_TYPE) return null;
        String ci = params[params.length - 1].getInternalName();
        if (!ci.equals(returns == Type.VOID_TYPE ? CI : CIR)) return null;
        boolean allArgs = params.length == args.length + 1;
        for (int i = 0; allArgs && i < args.length; i++) {
            allArgs = params[i].equals(args[i]);
        }
        if (!allArgs && params.length != 1) return null;
        int local = method.maxLocals++;
        InsnList code = new InsnList();
        code.add(new TypeInsnNode(NEW, ci));
        code.add(new InsnNode(DUP));
        code.add(new LdcInsnNode(method.name));
        code.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
        code.add(new MethodInsnNode(INVOKESPECIAL, ci, "<init>", "(Ljava/lang/String;Z)V", false));
        code.add(new VarInsnNode(ASTORE, local));
        boolean isStatic = (method.access & ACC_STATIC) != 0;
        if (!isStatic) {
            code.add(new VarInsnNode(ALOAD, 0));
        }
        if (params.length > 1) {
            int slot = isStatic ? 0 : 1;
            for (Type arg : args) {
                code.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
                slot += arg.getSize();
            }
        }
        code.add(new VarInsnNode(ALOAD, local));
        code.add(call(owner, handler));
        if (cancellable) {
            LabelNode go = new LabelNode();
            code.add(new VarInsnNode(ALOAD, local));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z", false));
            code.add(new JumpInsnNode(IFEQ, go));
            if (returns != Type.VOID_TYPE) {
                code.add(new VarInsnNode(ALOAD, local));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
                unbox(code, returns);
            }
            code.add(new InsnNode(returns.getOpcode(IRETURN)));
            code.add(go);
        }
        return code;
    }

    /** @ModifyVariable(argsOnly) at HEAD: the first argument of the handler's type is replaced by its result. */
    private static InsnList modifyCall(ClassNode owner, MethodNode method, MethodNode handler) {
        Type type = Type.getReturnType(handler.desc);
        Type[] params = Type.getArgumentTypes(handler.desc);
        if (params.length != 1 || !params[0].equals(type)) return null;
        boolean isStatic = (method.access & ACC_STATIC) != 0;
        int slot = isStatic ? 0 : 1;
        for (Type arg : Type.getArgumentTypes(method.desc)) {
            if (arg.equals(type)) {
                InsnList code = new InsnList();
                if (!isStatic) {
                    code.add(new VarInsnNode(ALOAD, 0));
                }
                code.add(new VarInsnNode(type.getOpcode(ILOAD), slot));
                code.add(call(owner, handler));
                code.add(new VarInsnNode(type.getOpcode(ISTORE), slot));
                return code;
            }
            slot += arg.getSize();
        }
        return null;
    }

    /** Points the copied handler's references to the mixin class at the target class instead. */
    private static void remap(MethodNode handler, String from, String to) {
        String fromDesc = "L" + from + ";", toDesc = "L" + to + ";";
        for (AbstractInsnNode insn : handler.instructions) {
            if (insn instanceof MethodInsnNode m) {
                m.owner = m.owner.equals(from) ? to : m.owner;
                m.desc = m.desc.replace(fromDesc, toDesc);
            } else if (insn instanceof FieldInsnNode f) {
                f.owner = f.owner.equals(from) ? to : f.owner;
                f.desc = f.desc.replace(fromDesc, toDesc);
            } else if (insn instanceof TypeInsnNode t && t.desc.equals(from)) {
                t.desc = to;
            }
        }
        for (LocalVariableNode local : handler.localVariables == null ? List.<LocalVariableNode>of()
                : handler.localVariables) {
            local.desc = local.desc.replace(fromDesc, toDesc);
        }
        handler.desc = handler.desc.replace(fromDesc, toDesc);
    }

    private static MethodInsnNode call(ClassNode owner, MethodNode handler) {
        boolean isStatic = (handler.access & ACC_STATIC) != 0;
        return new MethodInsnNode(isStatic ? INVOKESTATIC : INVOKESPECIAL, owner.name, handler.name, handler.desc,
                (owner.access & ACC_INTERFACE) != 0);
    }

    private static final String[] BOXES = {null, "Boolean", "Character", "Byte", "Short", "Integer", "Float", "Long",
            "Double"};

    /** Turns the Object from getReturnValue() into the target's return type (Float -> float, objects cast). */
    private static void unbox(InsnList code, Type type) {
        if (type.getSort() >= Type.ARRAY) {
            code.add(new TypeInsnNode(CHECKCAST, type.getInternalName()));
            return;
        }
        String box = "java/lang/" + BOXES[type.getSort()];
        code.add(new TypeInsnNode(CHECKCAST, box));
        code.add(new MethodInsnNode(INVOKEVIRTUAL, box, type.getClassName() + "Value", "()" + type.getDescriptor(), false));
    }

    private static AnnotationNode find(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
        for (List<AnnotationNode> list : java.util.Arrays.asList(visible, invisible)) {
            for (AnnotationNode a : list == null ? List.<AnnotationNode>of() : list) {
                if (a.desc.equals(desc)) return a;
            }
        }
        return null;
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
        }
        return null;
    }

    private static JsonObject parse(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        }
    }

    static byte[] classBytes(ClassLoader loader, String internalName) {
        try (InputStream in = loader.getResourceAsStream(internalName + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private static void error(String message) {
        System.err.println("[mixin] ERROR: " + message);
    }

    /** Resolves common super classes from class-path bytes, never by loading classes. */
    static final class HostClassWriter extends ClassWriter {
        private final ClassLoader loader;

        HostClassWriter(ClassLoader loader) {
            super(COMPUTE_FRAMES);
            this.loader = loader;
        }

        @Override
        protected String getCommonSuperClass(String type1, String type2) {
            List<String> first = supers(type1);
            if (first == null) return "java/lang/Object";
            List<String> second = supers(type2);
            for (String type : second == null ? List.<String>of() : second) {
                if (first.contains(type)) return type;
            }
            return "java/lang/Object";
        }

        /** The class and its super classes, or null for an interface or unreadable class. */
        private List<String> supers(String type) {
            List<String> chain = new ArrayList<>();
            for (String t = type; t != null; ) {
                byte[] bytes = classBytes(loader, t);
                if (bytes == null) return null;
                ClassReader reader = new ClassReader(bytes);
                if ((reader.getAccess() & ACC_INTERFACE) != 0) return null;
                chain.add(t);
                t = reader.getSuperName();
            }
            return chain;
        }
    }
}
