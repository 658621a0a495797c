/*
 * Pairs one violation item with the car it belongs to, so a violation row in VtrFragment can still
 * open that car's details page and reach its car info for the order pages.
 */
package com.elrara.apps.vtr.vtr;

public class VtrItemWithCar {

    private VtrItemEntity vtrItem;
    private CarVtrEntity carVtr;

    public VtrItemWithCar(VtrItemEntity vtrItem, CarVtrEntity carVtr) {
        this.vtrItem = vtrItem;
        this.carVtr = carVtr;
    }

    public VtrItemEntity getVtrItem() {
        return vtrItem;
    }

    public CarVtrEntity getCarVtr() {
        return carVtr;
    }
}
