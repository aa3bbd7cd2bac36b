/*
 * Pairs a Key with a short description. Identity rests on the key alone: equals, hashCode and
 * compareTo all delegate to it, and serialisation writes only the key's two ints.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck;

import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerializableOutputInterface;

import java.io.IOException;

public class EBKeyBriefDescription extends Serialisable implements Comparable<EBKeyBriefDescription> {
	private final Key key;
	private final String briefDescription;

	public EBKeyBriefDescription(Key key, String briefDescription) {
		this.key = key;
		this.briefDescription = briefDescription;
	}

	public Key getKey() {
		return key;
	}

	public String getBriefDescription() {
		return briefDescription;
	}

	@Override
	protected int getClassID() {
		return 2;
	}

	@Override
	protected void serialiseMe(SerializableOutputInterface outputStream) throws IOException {
		// write key
		outputStream.writeInt(this.key.getID());
		outputStream.writeInt(this.key.getDBID());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EBKeyBriefDescription)) {
			return false;
		}
		return this.key.equals(((EBKeyBriefDescription) obj).key);
	}

	@Override
	public int hashCode() {
		return this.key.hashCode();
	}

	@Override
	public int compareTo(EBKeyBriefDescription o) {
		return key.compareTo(o.key);
	}
}
