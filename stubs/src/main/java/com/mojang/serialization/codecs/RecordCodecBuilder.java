// Stand-in for DataFixerUpper's RecordCodecBuilder (not the real library): builds a Codec for a record from its field codecs (decoding only).
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> decoder;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> decoder) {
        this.getter = getter;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    /** A codec that reads a JSON object through the fields the builder groups and makes the record from them. */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        MapCodec<O> decoder = unbox(builder.apply(new Instance<>())).decoder;
        return (JsonElement json) -> {
            if (json == null || !json.isJsonObject()) throw new IllegalArgumentException("Not a JSON object: " + json);
            return decoder.decode(json.getAsJsonObject());
        };
    }

    /** The kind marker of RecordCodecBuilder. */
    public static final class Mu<O> {
        private Mu() {
        }
    }

    /** Groups fields and combines them into the record. */
    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        /** The kind marker of Instance. */
        public static final class Mu<O> {
            private Mu() {
            }
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) { return new Products.P1<>(t1); }

        public <T1, T2, T3> Products.P3<RecordCodecBuilder.Mu<O>, T1, T2, T3> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        @Override
        public <R> App<RecordCodecBuilder.Mu<O>, R> combine(List<App<RecordCodecBuilder.Mu<O>, ?>> parts, Function<Object[], R> function) {
            return new RecordCodecBuilder<O, R>(null, object -> {
                Object[] values = new Object[parts.size()];
                for (int i = 0; i < values.length; i++) values[i] = ((RecordCodecBuilder<O, ?>) parts.get(i)).decoder.decode(object);
                return function.apply(values);
            });
        }
    }
}
