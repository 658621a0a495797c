/*
 * A list-backed source that also maps each index letter to the position of its first brand. The
 * map is rebuilt on every refreshCount, so positionOf reflects the list as it was at the last
 * refresh.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand;

import java.util.List;

import com.elrara.apps.vtr.main.tools.common.carbrand.customlist.source.ListBackedSource;

public class CarBrandLetterIndex extends ListBackedSource {

    private android.util.ArrayMap<String, Integer> letterPositions;

    public CarBrandLetterIndex(List<? extends Object> source) {
        super(source);
    }

    @Override
    public int refreshCount() {
        buildLetterIndex();
        return super.refreshCount();
    }

    /**
     * Compares each brand only with the previous one. A first position is right only when brands
     * of the same letter are consecutive; for A, B, A the later run overwrites the entry, giving
     * A→2.
     */
    private void buildLetterIndex() {
        if (letterPositions == null) {
            letterPositions = new android.util.ArrayMap<String, Integer>();
        } else {
            letterPositions.clear();
        }

        String lastLetter = "";
        for (int i = 0; i < items.size(); i++) {
            CarBrandEntity brand = (CarBrandEntity)items.get(i);
            if (brand.letter.equals(lastLetter)) {
                continue;
            }
            lastLetter = brand.letter;
            letterPositions.put(brand.letter, i);
        }
    }

    /**
     * refreshCount must have run at least once, because letterPositions is only created there.
     * Returns -1 for a letter with no brands.
     */
    public int positionOf(String letter) {
        Integer offset = letterPositions.get(letter);
        return offset == null ? -1 : offset.intValue();
    }

}
