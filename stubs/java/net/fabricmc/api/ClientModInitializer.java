// Stand-in for Fabric Loader's ClientModInitializer, stubs/: a client entry point.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
