/*
 * Maps the root of the digest XML to a Digests element list whose entries become DigestLink
 * objects; the getter hands out the live list.
 */
package vaha.recipesbase.models;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class DigestList {

	@ElementList(name="Digests")
	private List<DigestLink> _aDigests = new ArrayList<DigestLink>();
	
	public List<DigestLink> getDigests(){
		return _aDigests;
	}
	
}
