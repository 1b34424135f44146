/*
 * Keeps a stack of game states and forwards update, render and resize to the top one. It starts on
 * Rgames; states are created from int codes, and if update or render find the stack empty they
 * replace it with a fresh stack holding a new Play.
 */
package com.quavalor.master.handlers;

import com.quavalor.master.Game;
import com.quavalor.master.states.GameState;
import com.quavalor.master.states.Play;
import com.quavalor.master.states.Rgames;

import java.util.EmptyStackException;
import java.util.Stack;

public class GameStateManager
{
    private Game game;

    private Stack<GameState> gameStates;

    public static final int PLAY=146557;
    public static final int RGAMES=576856;

    public GameStateManager(Game game)
    {
        this.game=game;
        gameStates=new Stack<GameState>();
        pushState(RGAMES);
    }

    public void update(float dt)
    {
        try
        {
            gameStates.peek().update(dt);
        }catch(EmptyStackException e)
        {
            gameStates=new Stack<GameState>();
            pushState(PLAY);
        }
    }

    public void render()
    {
        try
        {
            gameStates.peek().render();
        }catch(EmptyStackException e)
        {
            gameStates=new Stack<GameState>();
            pushState(PLAY);
        }
    }

    public void resize(int w,int h)
    {
        // Unlike update and render, an empty stack makes this throw.
        gameStates.peek().resize(w,h);
    }

    public Game game(){return game;}

    /**
     * Codes are matched by equality only; an unknown code returns null, which pushState then
     * pushes.
     */
    private GameState getState(int state)
    {
        if(state==PLAY)return new Play(this,0);
        if(state==RGAMES)return new Rgames(this);

        return null;
    }

    /**
     * Replaces the top state with a Play built with 1 instead of 0, keeping the stack depth the
     * same.
     */
    public void scoreState()
    {
        gameStates.pop().dispose();
        gameStates.push(new Play(this,1));
    }

    public void setState(int state)
    {
        popState();
        pushState(state);
    }

    public void pushState(int state)
    {
        gameStates.push(getState(state));
    }

    public void popState()
    {
        gameStates.pop().dispose();
    }


}
