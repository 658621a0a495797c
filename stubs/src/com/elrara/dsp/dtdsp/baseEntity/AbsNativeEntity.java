// Stand-in for the com.elrara.dsp ad SDK's AbsNativeEntity (a native ad).
package com.elrara.dsp.dtdsp.baseEntity;

public abstract class AbsNativeEntity extends AbsAdEntity {
}
