/*
 * A Serializable holder for one int type code and two string keys, with no accessors.
 */
package com.syrerio.cntraveler.fin.common.bean;

import java.io.Serializable;

public class VideoDetailBean implements Serializable {

	private int type;

    private String idx;

    private String vid;

}
