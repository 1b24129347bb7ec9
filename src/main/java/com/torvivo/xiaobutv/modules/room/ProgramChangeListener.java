/*
 * Callback interface through which a changed RoomInfo is reported to its implementer.
 */
package com.torvivo.xiaobutv.modules.room;

public interface ProgramChangeListener {
	void onProgramChanged(RoomInfo roomInfo);
}
