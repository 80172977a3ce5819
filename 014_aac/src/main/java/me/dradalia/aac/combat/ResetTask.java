package me.dradalia.aac.combat;

class ResetTask implements Runnable {
    final PlayerCheckData owner;

    ResetTask(PlayerCheckData outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.reset();
    }
}
