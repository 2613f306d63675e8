// Stand-in for DataFixerUpper's Type (not the real library): a data-fixer type; only named here (block entity types take null).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
