package app.download.cache2;

public class StringTable {
}
