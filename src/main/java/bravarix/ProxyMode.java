package bravarix;

public enum ProxyMode {
    DIRECT, SYSTEM
}
