/*
 * Puts one advert entry at index 4, after the first four items; a list with fewer than four items
 * is left unchanged.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.advert;

import com.elrara.apps.vtr.main.tools.app.cararticle.adapter.AdapterItem;

import java.util.List;

public class AdvertInserter {
	public static void insertAdvert(List<AdapterItem> items) {
		if (items.size() >= 4) {
			items.add(4, new AdvertItem());
		}
	}
}
