// Stand-in for authlib: a player's account identity.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
