// Stand-in for the Cooee shell payment SDK's module choice: the channel modules the game offers.
package com.cooee.shell.pay;

import java.util.Vector;

public class CooeeModule {
	int cmDefaultId = -1, cuDefaultId = -1, ctDefaultId = -1;
	Vector<Integer> moduleIds = new Vector<Integer>();

	public void setCmDefaultId(int id) {
		cmDefaultId = id;
	}

	public void setCuDefaultId(int id) {
		cuDefaultId = id;
	}

	public void setCtDefaultId(int id) {
		ctDefaultId = id;
	}

	public void addModuleId(int id) {
		moduleIds.add(id);
	}
}
