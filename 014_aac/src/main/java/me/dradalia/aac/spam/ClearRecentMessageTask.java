package me.dradalia.aac.spam;

// Scheduled by ChatSpamCheck when it notes a message as recent: drops the message from the recent ones again.
// No file holds this class; written from its caller (ChatSpamCheck's getRecentMessages accessor).
class ClearRecentMessageTask implements Runnable {
    final ChatSpamCheck owner;
    final String message;

    ClearRecentMessageTask(ChatSpamCheck owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        ChatSpamCheck.getRecentMessages(owner).remove(message);
    }
}
