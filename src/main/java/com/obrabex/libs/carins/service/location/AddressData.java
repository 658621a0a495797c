/*
 * Serializable address built level by level, each level holding a name and a code, and passed
 * between the picker screens as an intent extra. addToCopy extends it without changing the
 * original. The hierarchy set by the first screen decides, through isHierarchyEnouph, when enough
 * levels have been chosen.
 */
package com.obrabex.libs.carins.service.location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AddressData.AddressItem> _itemList = new ArrayList<AddressData.AddressItem>();
    private int _hierarchy;

    /**
     * Defaults to true, and the private copy constructor does not carry it over, so callers of
     * addToCopy set it on the copy.
     */
    private boolean _hasChild = true;

    AddressData(String name, String code) {
        _itemList.add(new AddressData.AddressItem(name, code));
    }

    AddressData(String name, String code, int hierarchy) {
        _hierarchy = hierarchy;
        _itemList.add(new AddressData.AddressItem(name, code));
    }

    private AddressData(List<AddressData.AddressItem> copyItems, int hierarchy) {
        _itemList.addAll(copyItems);
        _hierarchy = hierarchy;
    }

    public AddressData addToCopy(String name, String code) {
        AddressData data = new AddressData(this._itemList, this._hierarchy);
        AddressData.AddressItem item = new AddressData.AddressItem(name, code);
        data._itemList.add(item);

        return data;

    }

    boolean isHierarchyEnouph() {
        // A zero or negative hierarchy is never reached by depth; e.g. hierarchy 2 is reached once
        // two levels are in the list.
        return _hierarchy > 0 && _hierarchy <= _itemList.size();
    }

    void setHasChild(boolean hasChild) {
        _hasChild = hasChild;
    }

    public String getCityName() {
        // With three or more levels the second name is the city. With two, it is the second name
        // only if the last level has sub-areas, else the first. With one, it is the first. E.g.
        // two levels whose last has no children give the first name.
        return _itemList.size() >= 3 ? _itemList.get(1)._name : _itemList.size() >= 2 && _hasChild ? _itemList.get(1)._name : (_itemList.size() > 0 ? _itemList.get(0)._name : "");
    }

    public String getAddressCode() {
        // Returns the last level's code; the shown constructors always add one level, so the list
        // is never empty.
        return _itemList.get(_itemList.size() - 1)._code;
    }

    public String getDetailAddress() {
        // Names are joined with no separator.
        StringBuffer detailAddress = new StringBuffer();
        for(AddressData.AddressItem item : _itemList) {
            detailAddress.append(item._name);
        }

        return detailAddress.toString();
    }

    /**
     * One level of the address: its name and code.
     */
    static class AddressItem implements Serializable {
        private static final long serialVersionUID = 1L;

        final String _name;
        final String _code;

        AddressItem(String name, String code) {
            _name = name;
            _code = code;
        }
    }
}
