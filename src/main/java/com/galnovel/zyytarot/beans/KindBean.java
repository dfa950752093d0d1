/*
 * Serializable kind record whose equality and hash rest on kindDirName alone, so kindName and
 * sortHelper never affect set or map lookups.
 */
package com.galnovel.zyytarot.beans;

import java.io.Serializable;

public class KindBean implements Serializable {
	public String kindName;

	public String kindDirName;

	public String sortHelper;

	@Override
	public boolean equals(final Object obj) {
		final KindBean other = (KindBean) obj;
		// A null kindDirName makes equals return false, even when the object is compared with
		// itself.
		if (kindDirName != null) {
			return kindDirName.equals(other.kindDirName);

		}
		return false;
	}

	@Override
	public int hashCode() {
		return kindDirName != null ? kindDirName.hashCode() : 0;
	}
}
