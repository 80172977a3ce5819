package me.dradalia.aac.combat;

class CounterUpdateTask implements Runnable {
    final PlayerCheckData owner;

    CounterUpdateTask(PlayerCheckData outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        PlayerCheckData.advance(owner);
        PlayerCheckData.setLast(owner, PlayerCheckData.getLast(owner));
        if (PlayerCheckData.getCount(owner) < PlayerCheckData.getLimit(owner) - PlayerCheckData.getLast(owner)) {
            PlayerCheckData.clear(owner);
        }
    }
}
