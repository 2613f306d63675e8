/*
 * Collects the quads and triangles a renderer writes into it and replays them as shards that drift
 * apart, spin, fall and fade. Rendering code asks m_6299_ for one Sink per render type, and each
 * Sink buffers vertex attributes until a primitive is complete, then splits it into Shard objects.
 * Shards are kept per layer in first-seen order and share one seeded Random and one running count
 * capped by LIMIT. draw is then called repeatedly with a growing age to play the animation into
 * real buffers.
 */
package com.brisarel;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * 击碎动画的临时模型：接收渲染输出的四边形与三角形顶点，把它们细分成碎块。
 * 碎块按所在高度延迟后脱离（越高越早），随后平移、旋转、下落并淡出。
 */
final class FractureMesh implements MultiBufferSource {

	/**
	 * Cap on shards across all layers together; once count reaches it, further vertices and
	 * subdivisions are dropped.
	 */
	private static final int LIMIT = 3200;

	/** 每种渲染层收集到的碎块，保持方块原有的顶点格式与纹理。 */
	final Map<RenderType, List<Shard>> layers = new LinkedHashMap<>();
	private final Map<RenderType, Sink> sinks = new HashMap<>();
	final float height;
	/** 碎块的目标边长，随高度缩放。 */
	final float tile;
	final Random rng;
	int count;

	/**
	 * tile is height/6 clamped to 0.12–1.5, so a height of 3 gives a tile of 0.5, while
	 * this.height is floored at 0.2 for the delay math.
	 */
	FractureMesh(float height, long seed) {
		this.height = Math.max(0.2F, height);
		this.tile = Mth.m_14036_(height / 6.0F, 0.12F, 1.5F);
		this.rng = new Random(seed);
	}

	@Override
	public VertexConsumer m_6299_(RenderType type) {
		return this.sinks.computeIfAbsent(type, Sink::new);
	}

	/**
	 * 单个带插值属性的顶点，可拆进子碎块：位置、UV、顶点色、光照以及法线。
	 */
	record V(float x, float y, float z, float u, float v, int color, int light, int overlay,
			float nx, float ny, float nz) {
		/**
		 * Interpolates linearly at t (0 gives this, 1 gives other) for position, UV and each
		 * colour byte separately; light, overlay and normal come from this vertex unchanged.
		 */
		V mix(V other, float t) {
			int col = 0;
			for (int i = 0; i < 32; i += 8) {
				col |= Math.round(Mth.m_14179_(t, (this.color >>> i) & 0xFF, (other.color >>> i) & 0xFF)) << i;
			}
			return new V(
					Mth.m_14179_(t, this.x, other.x),
					Mth.m_14179_(t, this.y, other.y),
					Mth.m_14179_(t, this.z, other.z),
					Mth.m_14179_(t, this.u, other.u),
					Mth.m_14179_(t, this.v, other.v),
					col,
					this.light,
					this.overlay,
					this.nx,
					this.ny,
					this.nz);
		}

		float dist(V other) {
			float dx = this.x - other.x;
			float dy = this.y - other.y;
			float dz = this.z - other.z;
			return Mth.m_14116_(dx * dx + dy * dy + dz * dz);
		}
	}

	/** 接收某个渲染层输出的顶点流，并将每个四边形或三角形细分成碎块。 */
	final class Sink implements VertexConsumer {
		final RenderType type;
		/**
		 * Only quad or triangle streams in the single vertex format checked here are captured;
		 * m_5752_ ignores vertices from every other layer.
		 */
		final boolean accept;
		final V[] quad = new V[4];
		int filled;
		/** 当前顶点颜色，默认白色。 */
		int col = 0xFFFFFFFF;
		int light;
		int overlay;
		float x, y, z, u, v, nx, ny, nz;

		Sink(RenderType type) {
			this.type = type;
			this.accept = (type.m_173186_() == VertexFormat.Mode.QUADS
					|| type.m_173186_() == VertexFormat.Mode.TRIANGLES)
					&& type.m_110508_() == DefaultVertexFormat.f_85812_;
		}

		@Override
		public VertexConsumer m_5483_(double x, double y, double z) {
			this.x = (float) x;
			this.y = (float) y;
			this.z = (float) z;
			return this;
		}

		@Override
		public VertexConsumer m_7421_(float u, float v) {
			this.u = u;
			this.v = v;
			return this;
		}

		@Override
		public VertexConsumer m_7120_(int u, int v) {
			this.light = u | (v << 16);
			return this;
		}

		@Override
		public VertexConsumer m_7122_(int u, int v) {
			this.overlay = u | (v << 16);
			return this;
		}

		@Override
		public VertexConsumer m_5601_(float x, float y, float z) {
			this.nx = x;
			this.ny = y;
			this.nz = z;
			return this;
		}

		/**
		 * Packed as RGBA with red in the top byte and alpha in the lowest, the layout that mix and
		 * Shard.draw unpack.
		 */
		@Override
		public VertexConsumer m_6122_(int r, int g, int b, int a) {
			this.col = (r << 24) | (g << 16) | (b << 8) | a;
			return this;
		}

		@Override
		public void m_7404_(int r, int g, int b, int a) {
			m_6122_(r, g, b, a);
		}

		@Override
		public void m_141991_() {
			this.col = 0xFFFFFFFF;
		}

		/**
		 * Quarters a triangle by edge midpoints while its longest edge exceeds tile, at most two
		 * levels deep, so one input triangle yields at most 16 shards.
		 */
		private void triangle(V a, V b, V c, int depth) {
			if (FractureMesh.this.count >= LIMIT) {
				return;
			}
			if (depth < 2 && Math.max(a.dist(b), Math.max(b.dist(c), c.dist(a))) > FractureMesh.this.tile) {
				// 按边中点四分，直到最长边不超过 tile 或达到深度上限。
				V ab = a.mix(b, 0.5F), bc = b.mix(c, 0.5F), ca = c.mix(a, 0.5F);
				triangle(a, ab, ca, depth + 1);
				triangle(ab, b, bc, depth + 1);
				triangle(ca, bc, c, depth + 1);
				triangle(ab, bc, ca, depth + 1);
				return;
			}
			FractureMesh.this.layers.computeIfAbsent(this.type, k -> new ArrayList<>())
					.add(new Shard(new V[] { a, b, c }));
			FractureMesh.this.count++;
		}

		/**
		 * Runs at the end of each vertex: it snapshots the current attributes into quad and, once
		 * three (triangle mode) or four vertices are buffered, resets filled and turns them into
		 * shards.
		 */
		@Override
		public void m_5752_() {
			if (!this.accept || FractureMesh.this.count >= LIMIT) {
				return;
			}
			this.quad[this.filled++] = new V(this.x, this.y, this.z, this.u, this.v, this.col, this.light, this.overlay,
					this.nx, this.ny, this.nz);
			if (this.type.m_173186_() == VertexFormat.Mode.TRIANGLES) {
				if (this.filled == 3) {
					this.filled = 0;
					triangle(this.quad[0], this.quad[1], this.quad[2], 0);
				}
				return;
			}
			if (this.filled != 4) {
				return;
			}
			this.filled = 0;
			// Rows follow edge 0→3 and columns edge 0→1, each being edge length over tile rounded
			// up and clamped to 1–5; a 1.0-long edge with tile 0.5 gives 2, so a unit face becomes
			// 4 cells.
			List<Shard> list = FractureMesh.this.layers.computeIfAbsent(this.type, k -> new ArrayList<>());
			// 按边长把四边形切成至多 5×5 的网格碎块。
			int rows = Mth.m_14045_(Mth.m_14167_(this.quad[0].dist(this.quad[3]) / FractureMesh.this.tile), 1, 5);
			int cols = Mth.m_14045_(Mth.m_14167_(this.quad[0].dist(this.quad[1]) / FractureMesh.this.tile), 1, 5);
			for (int row = 0; row < rows; row++) {
				float v0 = (float) row / rows;
				float v1 = (row + 1F) / rows;
				V left0 = this.quad[0].mix(this.quad[3], v0);
				V right0 = this.quad[1].mix(this.quad[2], v0);
				V left1 = this.quad[0].mix(this.quad[3], v1);
				V right1 = this.quad[1].mix(this.quad[2], v1);
				for (int col = 0; col < cols && FractureMesh.this.count < LIMIT; col++) {
					float u0 = (float) col / cols;
					float u1 = (col + 1F) / cols;
					list.add(new Shard(new V[] {
							left0.mix(right0, u0),
							left0.mix(right0, u1),
							left1.mix(right1, u1),
							left1.mix(right1, u0) }));
					FractureMesh.this.count++;
				}
			}
		}
	}

	/** 一个三角形或四边形碎块及其飞散参数。 */
	final class Shard {
		final V[] corners;
		final float x, y, z;
		final float delay, dx, dy, dz, spin, tilt;

		Shard(V[] corners) {
			this.corners = corners;
			// The pivot is the midpoint of corners 0 and 2, the centre of a grid cell's diagonal;
			// draw shrinks and rotates the shard around it.
			this.x = (corners[0].x + corners[2].x) * 0.5F;
			this.y = (corners[0].y + corners[2].y) * 0.5F;
			this.z = (corners[0].z + corners[2].z) * 0.5F;
			// Lower shards wait longer: 2 plus up to 14 scaled by depth below height, plus up to 5
			// at random; with height 2, y = 2 gives 2–7 and y = 0 gives 16–21.
			this.delay = 2.0F + 14.0F * Mth.m_14036_(1.0F - this.y / FractureMesh.this.height, 0.0F, 1.0F)
					+ FractureMesh.this.rng.nextFloat() * 5.0F;
			float spread = Mth.m_14036_(FractureMesh.this.height, 0.8F, 4.0F);
			// Drift pushes outward in proportion to the pivot's x and z plus jitter of up to
			// ±0.325·spread; dy is always upward, 0.2 to 0.62 times spread.
			this.dx = 0.48F * this.x + (FractureMesh.this.rng.nextFloat() - 0.5F) * spread * 0.65F;
			this.dz = 0.48F * this.z + (FractureMesh.this.rng.nextFloat() - 0.5F) * spread * 0.65F;
			this.dy = spread * (0.2F + FractureMesh.this.rng.nextFloat() * 0.42F);
			this.spin = (FractureMesh.this.rng.nextFloat() - 0.5F) * 6.0F;
			this.tilt = (FractureMesh.this.rng.nextFloat() - 0.5F) * 4.0F;
		}

		void draw(VertexConsumer out, Matrix4f pose, Matrix3f normal, float age) {
			// Progress goes from 0 to 1 over 29 age units after delay; before the delay the shard
			// is drawn unmoved, and once t reaches 1 it is no longer drawn.
			float t = Mth.m_14036_((age - this.delay) / 29.0F, 0.0F, 1.0F);
			if (t >= 1.0F) {
				return;
			}
			// Size shrinks by 1 − t² and alpha by 1 − t³; at t = 0.5 that is 0.75 of the size and
			// 0.875 of the alpha.
			float scale = 1.0F - t * t;
			// Corners turn about Y by spin·t and then about Z by tilt·t, and the normal gets the
			// same two turns so lighting follows the spin.
			float cosY = Mth.m_14089_(this.spin * t), sinY = Mth.m_14031_(this.spin * t);
			float cosZ = Mth.m_14089_(this.tilt * t), sinZ = Mth.m_14031_(this.tilt * t);
			for (V c : this.corners) {
				float ox = (c.x - this.x) * scale;
				float oy = (c.y - this.y) * scale;
				float oz = (c.z - this.z) * scale;
				float tx = ox * cosY + oz * sinY;
				float fx = this.x + tx * cosZ - oy * sinZ + this.dx * t;
				float fy = this.y + tx * sinZ + oy * cosZ + this.dy * t - 0.55F * t * t;
				float fz = this.z - ox * sinY + oz * cosY + this.dz * t;
				// 透明度随进度的三次方衰减。
				int col = c.color;
				int a = Math.round((col & 0xFF) * (1.0F - t * t * t));
				float nx = c.nx * cosY + c.nz * sinY;
				out.m_252986_(pose, fx, fy, fz).m_6122_(col >>> 24, (col >>> 16) & 0xFF, (col >>> 8) & 0xFF, a).m_7421_(c.u, c.v)
						.m_86008_(c.overlay).m_85969_(c.light).m_252939_(normal, nx * cosZ - c.ny * sinZ, nx * sinZ + c.ny * cosZ,
								-c.nx * sinY + c.nz * cosY).m_5752_();
			}
		}
	}

	/**
	 * Each layer is replayed through the caller's buffer for the same render type, using the
	 * current pose and normal matrices.
	 */
	void draw(PoseStack pose, MultiBufferSource.BufferSource buffers, float age) {
		PoseStack.Pose p = pose.m_85850_();
		this.layers.forEach((type, parts) -> {
			VertexConsumer out = buffers.m_6299_(type);
			for (Shard shard : parts) {
				shard.draw(out, p.m_252922_(), p.m_252943_(), age);
			}
		});
	}
}
