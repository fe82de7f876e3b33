package com.soldelio.magic.client;

import com.soldelio.magic.mark.MarkPresence;
import com.soldelio.magic.net.MarkSync;
import com.soldelio.magic.registry.ModMenus;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.MenuScreens;

/**
 * Client entry point. Binds each menu to its screen and listens for mark updates.
 */
public class JrhMagicClient implements ClientModInitializer {

  @Override
  public void onInitializeClient() {
    MenuScreens.register(ModMenus.ATHANOR, AthanorScreen::new);
    MenuScreens.register(ModMenus.SIGIL_DESK, SigilDeskScreen::new);

    // Mark positions, sent by the server (see MarkSync).
    ClientPlayNetworking.registerGlobalReceiver(MarkSync.TYPE,
        (payload, context) ->
            context.client().execute(() ->
                MarkPresence.acceptOnClient(payload.dimension(), payload.marks())));

    // Forget the client's marks on disconnect.
    ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> MarkPresence.clearClient());
  }
}
