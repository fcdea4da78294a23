/*
 * IntSet that holds nothing and cannot be filled. contains, add and removeIf always return false,
 * size and indexOf always return 0, and subSet always throws IllegalStateException.
 */
package me.selsarel.chestprotect.lib.heads.form.element.item;

import java.util.function.Predicate;

import me.selsarel.chestprotect.compat.intset.IntSet;

import org.jetbrains.annotations.NotNull;

class UnboundItemStack extends IntSet {

    @Override
    public boolean contains(int index) {
        return false;
    }

    @Override
    public IntSet subSet(int fromIndex, int toIndex) {
        throw new IllegalStateException("Not supported for unbound items");
    }

    @Override
    public boolean removeIf(@NotNull Predicate<Integer> filter) {
        return false;
    }

    @Override
    public int indexOf(int size) {
        return 0;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public boolean add(int index) {
        return false;
    }

}
