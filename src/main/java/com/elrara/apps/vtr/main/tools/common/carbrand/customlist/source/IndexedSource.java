package com.elrara.apps.vtr.main.tools.common.carbrand.customlist.source;

/**
 * Any thing with count can be used in reusable adapter.
 */

public abstract class IndexedSource {
    /**
     * Cached value; it starts at 0 and changes only through setCount, so getCount stays stale
     * until refreshCount runs.
     */
    private int count;

    /**
     * @return the current count of the source
     */
    public final int getCount() {
        return count;
    }

    /**
     * Subclasses call this from refreshCount to publish the new size.
     */
    protected void setCount(int count) {
        this.count = count;
    }

    /**
     * @return new count
     */
    public abstract int refreshCount();

    /**
     * 
     * @param position
     *            index of the item to return
     * @return value of given position
     */
    public abstract Object getItem(int position);

}
