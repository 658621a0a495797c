/*
 * Serializable record of one brand (id, display name, index letter and logo reference), filled
 * from JSON by CarBrandRepository.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand;

import java.io.Serializable;

public class CarBrandEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;

    public String name;

    public String letter;

    public String logo;

}
