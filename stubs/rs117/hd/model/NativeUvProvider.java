// Stand-in for the 117HD fork's NativeUvProvider: a model that carries its own per-face texture
// coordinates (RuneLiteModel implements it).
package rs117.hd.model;

public interface NativeUvProvider {
	/** Writes the face's three (u, v) pairs at a stride of 4 floats; false when it has none. */
	boolean fillNativeUvs(int face, float[] destination);

	long nativeUvHash();
}
