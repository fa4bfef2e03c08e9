/*
 * Mutable key built from public fields whose equals and hashCode let it serve in hash-based sets
 * and maps. Both methods depend on mutable fields, so changing a key after inserting it files the
 * key under the wrong hash.
 */
package com.galmeto.meshow.account2;

public final class ItemKey {

    public long id;

    public String name;

    public String avatar;

    public int width;

    public int height;

    public int kind;

    public int sex;

    public int level;

    public int rank;

    public long timestamp;

    /**
     * Compares everything except height and timestamp; hashCode uses the same fields.
     */
    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof ItemKey) {
            ItemKey key = (ItemKey) o;
            // A null name or avatar matches only null, and other strings compare with equals.
            result = key.id == this.id
                    && (key.name == this.name || (key.name != null && key.name.equals(this.name)))
                    && (key.avatar == this.avatar || (key.avatar != null && key.avatar.equals(this.avatar)))
                    && key.width == this.width
                    && key.kind == this.kind
                    && key.sex == this.sex
                    && key.level == this.level
                    && key.rank == this.rank;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its two halves, then mixes each further field
        // in with the multiplier 31; null strings add 0.
        int h = (int) (id ^ (id >>> 32));
        h = 31 * h + (name != null ? name.hashCode() : 0);
        h = 31 * h + (avatar != null ? avatar.hashCode() : 0);
        h = 31 * h + width;
        h = 31 * h + kind;
        h = 31 * h + sex;
        h = 31 * h + level;
        h = 31 * h + rank;
        return h;
    }
}
