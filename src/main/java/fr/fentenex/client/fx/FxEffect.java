package fr.fentenex.client.fx;

import java.util.Random;

import net.minecraft.world.phys.Vec3;

/**
 * Un effet visuel client. Cycle de vie : construction, tick(), render(), et enleve quand
 * tick() renvoie false.
 */
public abstract class FxEffect {

    protected int age = 0;
    protected final int life;
    protected final Vec3 anchor;
    /** Fidelite attribuee a l'effet lors de l'ajout (LOD distance). */
    protected float lod = 1f;
    /** Random d'instance : les effets ne se partagent pas l'etat aleatoire. */
    protected final Random rng;

    protected FxEffect(Vec3 anchor, int life, long seed) {
        this.anchor = anchor;
        // At least 1, so progress() never divides by zero.
        this.life = Math.max(1, life);
        this.rng = new Random(seed);
    }

    public Vec3 anchor() {
        return anchor;
    }

    /** LOD distance (0..1), attribue via {@link ClientFx#add} selon la distance au joueur. */
    public void setLod(float lod) {
        this.lod = lod;
    }

    /** Avance d'un tick. Renvoie false quand l'effet est termine. */
    public boolean tick() {
        age++;
        // With life 10 the tenth call returns false, so the effect is drawn over nine ticks.
        return age < life;
    }

    /** Progression dans la vie, alignee sur l'interpolation partielle du dessin. */
    protected float progress(float partial) {
        // Clamped because age + partial can pass life on the last frame; age 9, partial 0.5, life
        // 10 gives 0.95.
        return Math.min(1f, (age + partial) / life);
    }

    public abstract void render(FxContext ctx);
}
