package me.dradalia.aac;

class CheckState {

    int offset;
    int count;
    int limit;

    private CheckState(ArmAnimationCheck2 owner) {
        this.owner = owner;
    }

    CheckState(ArmAnimationCheck2 owner, BorderViolation violation) {
        this(owner);
    }

    final ArmAnimationCheck2 owner;
}
