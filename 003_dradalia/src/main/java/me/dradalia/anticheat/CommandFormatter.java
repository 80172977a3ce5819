package me.dradalia.anticheat;

import me.dradalia.aac.AAC;

/**
 * The plug-in's violation-command and alert formatter that AbstractCheck.start creates. Written from its
 * callers: the plug-in it belongs to. (Its formatCommand/formatAlertDetails/getHandlers would name
 * placeholders and messages that only hidden strings hold; they are not written.)
 */
class CommandFormatter {

    final AAC plugin;

    CommandFormatter(AAC plugin) {
        this.plugin = plugin;
    }

    static AAC getPlugin(CommandFormatter formatter) {
        return formatter.plugin;
    }
}
