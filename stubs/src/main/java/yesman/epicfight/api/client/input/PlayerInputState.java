// Stand-in for Epic Fight's PlayerInputState (GuardFix test host): plain behaviour, only the members GuardFix and the host call.
package yesman.epicfight.api.client.input;

/** The local player's movement input of one tick. */
public record PlayerInputState(float leftImpulse, float forwardImpulse, boolean up, boolean down, boolean left,
        boolean right, boolean jumping, boolean sneaking) {
    /** A copy with the given values; a null keeps this state's value. */
    public PlayerInputState copyWith(Float leftImpulse, Float forwardImpulse, Boolean up, Boolean down, Boolean left,
            Boolean right, Boolean jumping, Boolean sneaking) {
        return new PlayerInputState(
                leftImpulse != null ? leftImpulse : this.leftImpulse,
                forwardImpulse != null ? forwardImpulse : this.forwardImpulse,
                up != null ? up : this.up,
                down != null ? down : this.down,
                left != null ? left : this.left,
                right != null ? right : this.right,
                jumping != null ? jumping : this.jumping,
                sneaking != null ? sneaking : this.sneaking);
    }

    public PlayerInputState withJumping(boolean jumping) {
        return copyWith(null, null, null, null, null, null, jumping, null);
    }
}
