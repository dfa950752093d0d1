/*
 * Holds a file's type, fixed at construction, its name and whether it was saved.
 */
package com.galnovel.zyytarot.beans;

public class FileType {

	public String name;

	public String type;

	public boolean isSaved = false;

	public FileType(final String type) {
		this.type = type;
	}
}
