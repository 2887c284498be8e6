/*
 * Registers every custom payload with NeoForge under one protocol version: eight server-to-client
 * payloads, each sent to a ClientPayloadHandler method, then five client-to-server payloads sent
 * to ServerPayloadHandler. Each registration ties a payload's TYPE to its STREAM_CODEC and a
 * handler. Adding a payload therefore takes a record with both constants plus one line here. The
 * direction method used (playToClient or playToServer) fixes which side decodes and handles it.
 */
package fr.fentenex.network;

import fr.fentenex.client.ClientPayloadHandler;
import fr.fentenex.network.payload.C2SAbility;
import fr.fentenex.network.payload.C2SCrisis;
import fr.fentenex.network.payload.C2STaskComplete;
import fr.fentenex.network.payload.C2STaskFail;
import fr.fentenex.network.payload.C2SVote;
import fr.fentenex.network.payload.S2CCrisis;
import fr.fentenex.network.payload.S2CDeathMarkers;
import fr.fentenex.network.payload.S2CEffect;
import fr.fentenex.network.payload.S2CFxEvent;
import fr.fentenex.network.payload.S2CGameSync;
import fr.fentenex.network.payload.S2CMeeting;
import fr.fentenex.network.payload.S2COpenCrisis;
import fr.fentenex.network.payload.S2COpenTask;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Inscription des canaux réseau (version "1") : payloads serveur vers client
 * puis client vers serveur.
 */
public final class ModNetwork {

    /**
     * Static holder only; never instantiated.
     */
    private ModNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below shares this version string. NeoForge compares it between client and
        // server, so a change to any wire format should come with a new value here.
        PayloadRegistrar registrar = event.registrar("1");
        // playToClient payloads are decoded and handled only on the client. Each lambda passes the
        // decoded payload and its context on unchanged.
        registrar.playToClient(S2CGameSync.TYPE, S2CGameSync.STREAM_CODEC,
                (payload, ctx) -> ClientPayloadHandler.handleSync(payload, ctx));
        registrar.playToClient(S2CEffect.TYPE, S2CEffect.STREAM_CODEC,
                (payload, ctx) -> ClientPayloadHandler.handleEffect(payload, ctx));
        registrar.playToClient(S2COpenTask.TYPE, S2COpenTask.STREAM_CODEC,
                (payload, ctx) -> ClientPayloadHandler.handleOpenTask(payload, ctx));
        registrar.playToClient(S2CMeeting.TYPE, S2CMeeting.STREAM_CODEC,
                (payload, ctx) -> ClientPayloadHandler.handleMeeting(payload, ctx));
        registrar.playToClient(S2CFxEvent.TYPE, S2CFxEvent.STREAM_CODEC,
                (payload, ctx) -> ClientPayloadHandler.handleFx(payload, ctx));
        registrar.playToClient(S2CDeathMarkers.TYPE, S2CDeathMarkers.STREAM_CODEC,
                (payload, ctx) -> ClientPayloadHandler.handleDeaths(payload, ctx));
        registrar.playToClient(S2CCrisis.TYPE, S2CCrisis.STREAM_CODEC,
                (payload, ctx) -> ClientPayloadHandler.handleCrisis(payload, ctx));
        registrar.playToClient(S2COpenCrisis.TYPE, S2COpenCrisis.STREAM_CODEC,
                (payload, ctx) -> ClientPayloadHandler.handleOpenCrisis(payload, ctx));

        // ServerPayloadHandler methods already have the (payload, context) handler shape, so
        // method references are enough here.
        registrar.playToServer(C2SCrisis.TYPE, C2SCrisis.STREAM_CODEC, ServerPayloadHandler::handleCrisis);
        registrar.playToServer(C2SAbility.TYPE, C2SAbility.STREAM_CODEC, ServerPayloadHandler::handleAbility);
        registrar.playToServer(C2STaskComplete.TYPE, C2STaskComplete.STREAM_CODEC, ServerPayloadHandler::handleTaskComplete);
        registrar.playToServer(C2SVote.TYPE, C2SVote.STREAM_CODEC, ServerPayloadHandler::handleVote);
        registrar.playToServer(C2STaskFail.TYPE, C2STaskFail.STREAM_CODEC, ServerPayloadHandler::handleTaskFail);
    }
}
