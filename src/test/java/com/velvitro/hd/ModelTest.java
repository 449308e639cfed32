/*
 * Checks RuneLiteModel, the RuneLite model view over a snapshot of a native v35 Model. It covers
 * the cylinder bounds, axis-aligned boxes and their cache, quarter turns, translate and scale, and
 * texture coordinates. adapt builds the snapshot through NativeV35ModelData with a NativeV35Mesh
 * bound to the current thread. Every test builds its models either from bare points or from
 * Model.box.
 */
package com.velvitro.hd;

import static org.junit.jupiter.api.Assertions.*;

import net.runelite.api.AABB;
import org.junit.jupiter.api.Test;

import v35.Model;

class ModelTest {
	static RuneLiteModel adapt(Model model) throws Exception {
		return new RuneLiteModel(NativeV35ModelData.snapshot(RuleTestBase.access(),
			new NativeV35Mesh(V35DrawHooks.class.getClassLoader(), Thread.currentThread()), model));
	}

	/** A model of vertices only, given as x, y, z triples. */
	static RuneLiteModel points(int... xyz) throws Exception {
		Model m = new Model();
		int n = m.vertexCount = xyz.length / 3;
		m.vertexX = new int[n];
		m.vertexY = new int[n];
		m.vertexZ = new int[n];
		for (int v = 0; v < n; v++) {
			m.vertexX[v] = xyz[v * 3];
			m.vertexY[v] = xyz[v * 3 + 1];
			m.vertexZ[v] = xyz[v * 3 + 2];
		}
		// No faces: the three face arrays share one empty array.
		m.faceA = m.faceB = m.faceC = new int[0];
		return adapt(m);
	}

	static void assertBounds(RuneLiteModel m, int xyzMag, int radius, int diameter, int bottomY) {
		// In order: horizontal radius, radius to the top, diameter and lowest y.
		assertArrayEquals(new int[] {xyzMag, radius, diameter, bottomY},
			new int[] {m.getXYZMag(), m.getRadius(), m.getDiameter(), m.getBottomY()});
	}

	@Test
	void boundsCylinder() throws Exception {
		// xyzMag is 3, and the radius sqrt(3^2 + 4^2) = 5 reaches up to y -4. The diameter is 5 +
		// sqrt(3^2 + 12^2) = 5 + 12.37, rounded up to 18.
		assertBounds(points(3, -4, 0, 0, 12, 0), 3, 5, 18, 12);
		assertBounds(points(0, -5, 0), 0, 5, 5, 0); // nothing below: bottomY floors at 0
	}

	@Test
	void aabbClampsWrapsAndCaches() throws Exception {
		AABB box = points(-10, 0, 0, 20, -6, 0).getAABB(0);
		// The centre is the midpoint (5, -3, 0); the x and z half-extents 15 and 0 are raised to
		// 32, while y's 3 is not.
		assertArrayEquals(new int[] {5, -3, 0, 32, 3, 32}, new int[] {box.getCenterX(), box.getCenterY(),
			box.getCenterZ(), box.getExtremeX(), box.getExtremeY(), box.getExtremeZ()});
		RuneLiteModel m = adapt(Model.box(256, 100, 384, 0, -1, 0));
		// 512 is a quarter turn, so the 384 z depth gives x a half-extent of 192 and the 256 width
		// gives z 128.
		AABB turned = m.getAABB(512);
		// 2560 = 512 + 2048 wraps to the same orientation and returns the cached box.
		assertSame(turned, m.getAABB(2560));
		assertEquals(192, turned.getExtremeX());
		assertEquals(128, turned.getExtremeZ());
		m.translate(10, 0, 0); // a quarter turn takes x to -z
		// translate drops the cached box, so the moved centre shows.
		assertEquals(-10, m.getAABB(2560).getCenterZ());
	}

	@Test
	void quarterTurnsMoveVerticesAndNormals() throws Exception {
		RuneLiteModel m = adapt(Model.box(200, 100, 400, 0, -1, 0)); // vertex 1: (100, 0, -200)
		assertEquals(100, m.getAABB(0).getExtremeX());
		m.rotateY90Ccw();
		assertEquals(200, m.getAABB(0).getExtremeX()); // not the bounds cached before
		m.rotateY270Ccw(); // back to the start
		// The turns add up: 90, then 180 more (270 in all), then 270 more (180 in all). Vertex 1's
		// (x, z) goes from (100, -200) to (-200, -100), (200, 100) and (-100, 200), and its normal
		// turns with it.
		int[][] expected = {{-200, -100, -147, -147}, {200, 100, 147, 147}, {-100, 200, -147, 147}};
		for (int turn = 0; turn < 3; turn++) {
			if (turn == 0) m.rotateY90Ccw();
			else if (turn == 1) m.rotateY180Ccw();
			else m.rotateY270Ccw();
			// Vertex positions are floats, cast to int for comparison.
			assertArrayEquals(expected[turn], new int[] {(int) m.getVerticesX()[1], (int) m.getVerticesZ()[1],
				m.getVertexNormalsX()[1], m.getVertexNormalsZ()[1]});
		}
	}

	@Test
	void translateAndScaleRecomputeBounds() throws Exception {
		RuneLiteModel m = adapt(Model.box(200, 100, 400, 0, -1, 0));
		m.translate(0, 20, 0);
		// The lowest y follows the moved vertices: 0 + 20.
		assertEquals(20, m.getBottomY());
		m.scale(256, 128, 0); // x doubled, z zeroed
		// The factors are in 128ths, so 256 doubles x (100 to 200) and 128 keeps y.
		assertEquals(200, m.getVerticesX()[1]);
		// Vertex normals change with the scale: x becomes 73 and z becomes 0.
		assertEquals(73, m.getVertexNormalsX()[1]);
		assertEquals(0, m.getVertexNormalsZ()[1]);
		assertBounds(m, 200, 216, 417, 20); // sqrt(200^2 + 80^2) and sqrt(200^2 + 20^2)
	}

	@Test
	void texturedFacesCarryUvs() throws Exception {
		Model box = Model.box(100, 100, 100, 0, 5, 0); // faces 0 and 1 textured over P 0, M 2, N 4
		RuneLiteModel m = adapt(box);
		float[] out = new float[12];
		java.util.Arrays.fill(out, 9);
		// Face 2 has no texture: the method answers false and leaves the buffer as it was.
		assertFalse(m.fillNativeUvs(2, out));
		assertArrayEquals(new float[] {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9}, out);
		assertTrue(m.fillNativeUvs(0, out)); // corners 0, 2, 6
		// Four floats per corner: three are written and the fourth keeps its 9.
		assertArrayEquals(new float[] {0, 0, 0, 9, 1, 0, 0, 9, 1, 1, 0, 9}, out, 0);
		box.texP = box.texM = box.texN = null; // then a face maps over its own corners
		// Without P, M and N, the three corners take (0,0), (1,0) and (0,1).
		assertArrayEquals(new float[] {0, 0, 1, 0, 0, 1}, adapt(box).getFaceTextureUVCoordinates(0), 0);
	}
}
