// Stand-in for Mojang's libraries: only what Glazed Menu calls, see README.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    default VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        return this.addVertex(at.x(), at.y(), 0.0F);
    }
}
