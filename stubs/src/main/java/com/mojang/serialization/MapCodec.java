// Stand-in for DataFixerUpper's MapCodec (not the real library): decodes one field (or several) from a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

@FunctionalInterface
public interface MapCodec<A> {
    /** The value read from the object; IllegalArgumentException if it is missing or malformed. */
    A decode(JsonObject object);

    /** This field as one part of a record whose value of type O gives it back through the getter. */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(getter, this); }
}
