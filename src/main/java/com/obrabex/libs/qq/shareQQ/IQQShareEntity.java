/*
 * QQ share payload contract: each implementation is serializable and supplies the request Bundle
 * handed to the share call.
 */
package com.obrabex.libs.qq.shareQQ;

import android.os.Bundle;

import java.io.Serializable;

public interface IQQShareEntity extends Serializable {
	Bundle getData();
}
