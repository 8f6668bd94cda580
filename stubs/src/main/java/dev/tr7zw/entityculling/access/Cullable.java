// Stand-in for Entity Culling's (older, non-versionless) Cullable interface (GuardFix test host):
// only the members GuardFix calls. An entity class that implements it carries its own cull state.
package dev.tr7zw.entityculling.access;

public interface Cullable {
    boolean isCulled();

    boolean isForcedVisible();

    void setCulled(boolean culled);

    void setTimeout();

    void setOutOfCamera(boolean outOfCamera);
}
