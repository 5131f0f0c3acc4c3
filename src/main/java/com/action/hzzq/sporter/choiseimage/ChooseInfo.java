/*
 * A plain Serializable bean for one image in the picker: its file path, whether it is selected,
 * and its index within its folder. The defaults are a null path, unselected and position 0.
 */
package com.action.hzzq.sporter.choiseimage;

import java.io.Serializable;

/**
 * 选择图片时的一张图片：路径、是否选中、在文件夹中的序号
 */
public class ChooseInfo implements Serializable {

	private String file;
	private boolean check;
	private int position;

	public ChooseInfo() {
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
