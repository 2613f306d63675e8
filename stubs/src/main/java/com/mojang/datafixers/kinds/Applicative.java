// Stand-in for DataFixerUpper's Applicative (not the real library): combines several boxed parts into one with a function.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F, Mu> {
    /** The parts combined: the function gets their values, in order. */
    <R> App<F, R> combine(List<App<F, ?>> parts, Function<Object[], R> function);
}
