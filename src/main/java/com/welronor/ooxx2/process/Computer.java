package com.welronor.ooxx2.process;

import android.util.Log;

import com.welronor.ooxx2.Constant;
import com.welronor.ooxx2.data.CellData;
import com.welronor.ooxx2.data.ObjectLocationData;
import com.welronor.ooxx2.layout.ChestListLayout;
import com.welronor.ooxx2.view.object.BaseView;
import com.welronor.utility.math;
import com.welronor.utility.point;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses the computer's move on the 3x3 board. The computer plays the left chest list and the
 * non-light side. Each run fires at most one placeNewObject or moveObject callback, and none when
 * nothing fits.
 */
public class Computer
{
    private static final String LOG_TAG = "Computer";

    public interface OnEvent
    {
        void placeNewObject(ObjectLocationData data);

        void moveObject(ObjectLocationData data);
    }

    /**
     * Every key from (0,0) to (2,2) must be present, because each lookup calls getView() directly
     * on the result and a missing key throws NullPointerException.
     */
    private HashMap<Integer, CellData> mCellMap = null;
    private ChestListLayout mCllLeft = null;
    private ChestListLayout mCllRight = null;
    private JudgementProcess mJudgementProc = null;
    private ArrayList<point> mPriorityList = null;
    private OnEvent mCallback = null;
    /**
     * Cleared the first time run reaches the random opening, so that opening is tried at most once
     * per instance, even if no cell was chosen.
     */
    private boolean mFirstRound = true;

    public Computer(
            @NotNull HashMap<Integer, CellData> cellMap
            ,@NotNull ChestListLayout cll
            ,@NotNull ChestListLayout clr
            ,@NotNull JudgementProcess judgement)
    {
        mCellMap = cellMap;
        mCllLeft = cll;
        mCllRight = clr;
        mJudgementProc = judgement;

        // Order matters: placeObject reads index 0 as the centre, 1 to 4 as the corners and 5 to 8
        // as the edges.
        mPriorityList = new ArrayList<>();
        mPriorityList.add(new point(1f, 1f));
        mPriorityList.add(new point(0f, 0f));
        mPriorityList.add(new point(2f, 0f));
        mPriorityList.add(new point(0f, 2f));
        mPriorityList.add(new point(2f, 2f));
        mPriorityList.add(new point(0f, 1f));
        mPriorityList.add(new point(1f, 0f));
        mPriorityList.add(new point(1f, 2f));
        mPriorityList.add(new point(2f, 1f));

        mFirstRound = true;
    }

    /**
     * The steps are tried in this order: complete the computer's own line, block the player's
     * line, make a random first move, then use the centre, corner and edge priority. The first
     * step that produces a callback ends the round.
     */
    public void run(@NotNull OnEvent callback)
    {
        mCallback = callback;

        // if there is a line can be made to win in this round, we use it.
        if (checkLineWillBeMade(false) != null)
            return;

        // Only reached when the computer has no line of its own to finish, so winning always beats
        // blocking.
        if (checkLineWillBeMade(true) != null)
            return;

        if (mFirstRound)
        {
            mFirstRound = false;

            // A fresh list is needed because cells are removed from it as they are drawn.
            ArrayList<point> buffer = new ArrayList<>();
            buffer.add(new point(0, 0));
            buffer.add(new point(0, 1));
            buffer.add(new point(0, 2));
            buffer.add(new point(1, 0));
            buffer.add(new point(1, 1));
            buffer.add(new point(1, 2));
            buffer.add(new point(2, 0));
            buffer.add(new point(2, 1));
            buffer.add(new point(2, 2));

            while (buffer.size() > 0)
            {
                // The drawn value is used as an index, so it must fall within 0 to size-1.
                // Removing the cell means no cell is drawn twice.
                point pos = buffer.remove(math.randomInt(0, buffer.size()));
                BaseView v = mCellMap.get(CellData.hashIndex((int)pos.x, (int)pos.y)).getView();
                if (v == null)
                {
                    Log.d(LOG_TAG, String.format("run() -> First round at %.0f,%.0f", pos.x, pos.y));

                    prepareObject(pos, Constant.CHEST_LEVEL.LV_NULL);
                    // Returns even when prepareObject gave null, so a failed opening makes no move
                    // this round instead of falling through to placeObject.
                    return;
                }
            }
        }

        placeObject();
    }

    /**
     * check is there any possible that a line will be made (include for player or computer)
     * @param oxSide true = light side (player), false = computer side
     * @return return a ObjectLocationData if an object is placed or moved by calling of this method.
     *          otherwise, return null.
     */
    private ObjectLocationData checkLineWillBeMade(boolean oxSide)
    {
        // A cell shared by two lines can appear more than once in the list. The list holds empty
        // cells and cells occupied by either side.
        ArrayList<point> pointList = mJudgementProc.checkLineWillMade(oxSide);
        if (pointList != null && pointList.size() > 0)
        {
            for (point p : pointList)
            {
                BaseView bv =
                        mCellMap.get(CellData.hashIndex((int)p.x, (int)p.y)).getView();
                // The first empty candidate always ends the search, whether or not an object is
                // placed.
                if (bv == null)
                {
                    // there is a cell without any object. i will place a new object in this cell.
                    Log.d(LOG_TAG, String.format("checkLineWillBeMade(%s) -> Place into empty cell"
                                        , Boolean.toString(oxSide)));

                    // find the highest level of the chest list (depends on oxSide)
                    Constant.CHEST_LEVEL level =
                            ((oxSide) ? mCllRight : mCllLeft).findHighestLevel();

                    // prepare a new one in the list will place in difference cell.
                    ObjectLocationData data = prepareObject(p, level);
                    if (data != null)
                    {
                        // still has chest,
                        return data;
                    }
                    else
                    {
                        // no more chest in the list. we should try to move one object.
                        data = moveObject(p, level);
                        // Returned even when null, so the remaining candidate points are not
                        // tried.
                        return data;
                    }
                }
                else
                {
                    // there is a cell contains object.
                    if (bv.getLevel() != Constant.CHEST_LEVEL.LV_0)
                    {
                        // the level is not maximum. we can replace an object into this cell.
                        Log.d(LOG_TAG
                            , String.format("checkLineWillBeMade(%s) -> Place into cell with object(%s)"
                                        , Boolean.toString(oxSide)
                                        , bv.getLevel().toString()));

                        // find the each cells these can make an lineWillBeMade,
                        // and place a new object into the cell without checking any level.
                        // cause we want to make it immediately.
                        ObjectLocationData data = prepareObject(p, Constant.CHEST_LEVEL.LV_0);
                        if (data != null)
                        {
                            // still has chest,
                            return data;
                        }
                    }
                }
            }

            // Every candidate was occupied and could not be overridden.
            return null;
        }

        Log.d(LOG_TAG, String.format("checkLineWillBeMade(%s) -> NO"
                            , Boolean.toString(oxSide)));
        return null;
    }

    private ObjectLocationData placeObject()
    {
        // doPlaceObject empties the list it is given, so each tier gets its own list and
        // mPriorityList keeps its nine points.
        ArrayList<point> bufCenter = new ArrayList<>();
        ArrayList<point> bufCorners = new ArrayList<>();
        ArrayList<point> bufEdges = new ArrayList<>();
        bufCenter.add(mPriorityList.get(0));
        bufCorners.add(mPriorityList.get(1));
        bufCorners.add(mPriorityList.get(2));
        bufCorners.add(mPriorityList.get(3));
        bufCorners.add(mPriorityList.get(4));
        bufEdges.add(mPriorityList.get(5));
        bufEdges.add(mPriorityList.get(6));
        bufEdges.add(mPriorityList.get(7));
        bufEdges.add(mPriorityList.get(8));

        // Centre first, then corners, then edges. Within a tier the cell is picked at random.
        ObjectLocationData data = doPlaceObject(bufCenter);
        if (data != null)
            return data;

        data = doPlaceObject(bufCorners);
        if (data != null)
            return data;

        data = doPlaceObject(bufEdges);
        return data;
    }

    /**
     * place a new or a exist object in the new position.
     * @param position the position in the cells, will place/move object to the position
     * @param level if level is LV_NULL will place in random level
     * @return return a new result, or null for no object placed.
     */
    private ObjectLocationData prepareObject(point position, Constant.CHEST_LEVEL level)
    {
        // With no chest left in mCllLeft, the only choice is to move a piece that is already on
        // the board.
        if (!mCllLeft.isChestLeft())
        {
            // there is no object can be placed. we should object from the cell (if any).
            // find a cell can move its object.
            return moveObject(position, level);
        }

        ObjectLocationData data = new ObjectLocationData();
        BaseView bv = mCellMap.get(CellData.hashIndex((int)position.x, (int)position.y)).getView();
        if (bv == null)
        {
            // the cell is empty. we can place a new object into this cell.

            Log.d(LOG_TAG
                    , String.format("prepareObject(%.0f,%.0f,%s) -> Place into an empty cell"
                            , position.x, position.y
                            , level.toString()));

            level = mCllLeft.findLowestLevel(level);
            // LV_NULL means no chest fits. Returning here fires no callback.
            if (level == Constant.CHEST_LEVEL.LV_NULL)
                return null;

            // instance a parameters for place the object.
            // the side is still leftSide, and it's not a move procedure.
            data.create(false, level, false);
            data.setRegion((int)position.x, (int)position.y);
            mCallback.placeNewObject(data);
        }
        else
        {
            // the cell is not empty. we can overwrite the object. but need to handle carefully.
            Constant.CHEST_LEVEL currentLevel = bv.getLevel();

            // An LV_0 piece cannot be covered, whichever side owns it.
            if (currentLevel == Constant.CHEST_LEVEL.LV_0)
            {
                // this cell is maximum level, do we overwrite it ???
                // it is no effort because the object in the cell cannot be promotion anymore.
                Log.d(LOG_TAG, String.format("prepareObject(%.0f,%.0f) -> Maximum level"
                                , position.x, position.y));
                return null;
            }
            else
            {
                Log.d(LOG_TAG
                        , String.format("prepareObject(%.0f,%.0f) -> Override the cell (%s)"
                                , position.x, position.y
                                , currentLevel.toString()));
            }

            // A requested level that is not above the occupant's level is raised to the occupant's
            // level before findProperLevel. In these comparisons a lower getValue() is the higher
            // level, with LV_0 at the top.
            if (level == Constant.CHEST_LEVEL.LV_NULL ||
                level.getValue() >= currentLevel.getValue())
            {
                // we must override the object in the cell no matter what the new level is.
                level = currentLevel;
            }
            else
            {
                // the new level is greater than the cell has.
                // in this moment we can finished it.

                Log.d(LOG_TAG
                        , String.format("prepareObject(%.0f,%.0f) -> Override the cell with %s"
                                , position.x, position.y
                                , level.toString()));
            }

            // we should find new object that is greater or equal current object.
            level = mCllLeft.findProperLevel(level);
            // No callback has fired yet, so returning null leaves the board unchanged.
            if (level == Constant.CHEST_LEVEL.LV_NULL)
            {
                // cannot find the proper level. abort!!!
                Log.d(LOG_TAG
                        , String.format("prepareObject(%.0f,%.0f) -> No proper level found"
                                        , position.x, position.y));
                return null;
            }

            // instance a parameters for place the object.
            // the side is still leftSide, and it's not a move procedure.
            data.create(false, level, false);
            data.setRegion((int)position.x, (int)position.y);
            mCallback.placeNewObject(data);
        }

        return data;
    }

    /**
     * Scans the cells in random order for a computer (non-light) piece whose level value equals
     * the given level. Returns null when there is none.
     */
    private CellData findCellContainLevel(Constant.CHEST_LEVEL level)
    {
        int lv = level.getValue();
        Log.d(LOG_TAG, String.format("findCellContainLevel(%s) = %d", level.toString(), lv));

        ArrayList<point> buffer = new ArrayList<>();
        buffer.add(new point(0, 0));
        buffer.add(new point(0, 1));
        buffer.add(new point(0, 2));
        buffer.add(new point(1, 0));
        buffer.add(new point(1, 1));
        buffer.add(new point(1, 2));
        buffer.add(new point(2, 0));
        buffer.add(new point(2, 1));
        buffer.add(new point(2, 2));

        while (buffer.size() > 0)
        {
            point position = buffer.remove(math.randomInt(0, buffer.size()));
            CellData cd = mCellMap.get(CellData.hashIndex((int)position.x, (int)position.y));
            BaseView bv = cd.getView();
            Log.d(LOG_TAG, String.format("findCellContainLevel(%s) = %.0f,%.0f"
                                , level.toString(), position.x, position.y));

            // Player pieces and empty cells cannot be a source for the computer's move.
            if (bv == null || bv.isLightSide())
                continue;

            Log.d(LOG_TAG, String.format("findCellContainLevel(%s) = %.0f,%.0f = %d"
                            , level.toString(), position.x, position.y
                            , bv.getLevel().getValue()));

            if (bv.getLevel().getValue() == lv)
            {
                return cd;
            }
        }

        return null;
    }

    /**
     * Moves one of the computer's pieces to position. Returns null, with no callback, when the
     * target holds LV_0 or no piece of the needed level is found.
     */
    private ObjectLocationData moveObject(point position, Constant.CHEST_LEVEL level)
    {
        CellData srcCell = null;
        ObjectLocationData data = new ObjectLocationData();

        BaseView bv = mCellMap.get(CellData.hashIndex((int)position.x, (int)position.y)).getView();
        if (bv != null)
        {
            if (bv.getLevel() == Constant.CHEST_LEVEL.LV_0)
            {
                // the cell is maximum level.
                // we should not move the object from another cell to the cell
                Log.d(LOG_TAG, String.format("moveObject(%.0f,%.0f) -> Move to maximum level"
                                , position.x, position.y));
                return null;
            }
            else if (bv.getLevel().getValue() <= level.getValue())
            {
                // greater level found. insert the level into the procedure.
                // but, we should move the same level object first.
                level = bv.getLevel();
                Log.d(LOG_TAG, String.format("moveObject(%.0f,%.0f) -> Set level to %s", position.x, position.y, level.toString()));
            }
        }
        else
        {
            // there is no object in the cell, we can move an object from another cell
            // to the position (cell).
            switch (level)
            {
                // With no level requested, the level of any random computer piece is used.
                case LV_NULL:
                    level = findCellContainObject();
                break;

                // For an empty target, a piece one level below the request is moved. For example,
                // LV_0 asks for an LV_1 piece.
                case LV_0:
                    level = Constant.CHEST_LEVEL.LV_1;
                break;

                case LV_1:
                    level = Constant.CHEST_LEVEL.LV_2;
                break;

                // LV_2 has no lower level to fall back to.
                case LV_2:
                    // no more level can be promoted. we cannot move object anymore.
                    level = Constant.CHEST_LEVEL.LV_NULL;
                break;

                default:
                break;
            }
        }

        // assign the cell that the level.
        srcCell = findCellContainLevel(level);
        if (srcCell == null)
        {
            // we cannot move object from another cell, because there is no proper cell we found it.
            Log.d(LOG_TAG, String.format("moveObject(%.0f,%.0f) -> No object can be move"
                                , position.x, position.y));
            return null;
        }

        // The level is taken from the source piece, since it can differ from the requested one.
        // The last argument marks this as a move, unlike the placements in prepareObject.
        data.create(false, srcCell.getView().getLevel(), true);
        data.setSource(srcCell.getIdxX(), srcCell.getIdxY());
        data.setRegion((int)position.x, (int)position.y);
        mCallback.moveObject(data);
        Log.d(LOG_TAG, String.format("moveObject(%.0f,%.0f) -> Move object from %d,%d"
                , position.x, position.y
                , data.srcIdxX(), data.srcIdxY()));

        return data;
    }

    /**
     * Draws points at random and removes them, so the caller's list ends up holding only the
     * points not tried. The computer's own pieces are skipped. Empty cells and player cells go to
     * prepareObject.
     */
    private ObjectLocationData doPlaceObject(ArrayList<point> points)
    {
        ObjectLocationData returnData = null;

        while (points.size() > 0)
        {
            point p = points.remove(math.randomInt(0, points.size()));
            BaseView bv = mCellMap.get(CellData.hashIndex((int)p.x, (int)p.y)).getView();

            if (bv == null || bv.isLightSide())
            {
                returnData = prepareObject(p, Constant.CHEST_LEVEL.LV_NULL);
                if (returnData != null)
                    break;
            }
        }

        if (returnData != null)
        {
            // points now holds only the untried cells, so the log does not show the whole tier.
            Log.d(LOG_TAG, String.format("doPlaceObject(%s) -> Placed @ %d,%d"
                    , points.toString()
                    , returnData.regionIdxX(), returnData.regionIdxY()));
        }
        else
        {
            Log.d(LOG_TAG, String.format("doPlaceObject(%s) -> No object placed"
                    , points.toString()));
        }

        return returnData;
    }

    /**
     * Returns the level of a randomly chosen computer piece, or LV_NULL when the computer has none
     * on the board.
     */
    private Constant.CHEST_LEVEL findCellContainObject()
    {
        ArrayList<point> buffer = new ArrayList<>();
        buffer.add(new point(0, 0));
        buffer.add(new point(0, 1));
        buffer.add(new point(0, 2));
        buffer.add(new point(1, 0));
        buffer.add(new point(1, 1));
        buffer.add(new point(1, 2));
        buffer.add(new point(2, 0));
        buffer.add(new point(2, 1));
        buffer.add(new point(2, 2));

        BaseView bv = null;
        while (buffer.size() > 0)
        {
            point position = buffer.remove(math.randomInt(0, buffer.size()));
            bv = mCellMap.get(CellData.hashIndex((int)position.x, (int)position.y)).getView();
            if (bv == null || bv.isLightSide())
                continue;

            return bv.getLevel();
        }

        return Constant.CHEST_LEVEL.LV_NULL;
    }
}
