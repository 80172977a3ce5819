package me.dradalia.aac.invoke;

// The word list RandomWords picks from (held by no file; RandomWords reads its array through a hidden call
// site). Its constants, the words, are in no file, so none is written here.
enum Word {
}
