// Stand-in for the com.elrara.dsp ad SDK's AbsAdEntity (an ad that was rendered).
package com.elrara.dsp.dtdsp.baseEntity;

public abstract class AbsAdEntity {
}
