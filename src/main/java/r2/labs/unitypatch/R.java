package r2.labs.unitypatch;

public final class R {

    private R() {}
}
