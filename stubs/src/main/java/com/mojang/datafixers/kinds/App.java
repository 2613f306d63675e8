// Stand-in for DataFixerUpper's App (not the real library): a value of type A inside the type constructor F.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
