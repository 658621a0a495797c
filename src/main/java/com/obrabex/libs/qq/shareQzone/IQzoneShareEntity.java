/*
 * Qzone share payload contract: each implementation is a serializable source of the request
 * Bundle.
 */
package com.obrabex.libs.qq.shareQzone;

import android.os.Bundle;

import java.io.Serializable;

public interface IQzoneShareEntity extends Serializable {
	Bundle getData();
}
