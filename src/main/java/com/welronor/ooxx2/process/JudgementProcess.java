package com.welronor.ooxx2.process;

import com.welronor.ooxx2.data.CellData;
import com.welronor.ooxx2.view.object.BaseView;
import com.welronor.utility.point;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Line checks over the shared 3x3 cell map. Every key from (0,0) to (2,2) must be in the map,
 * because getView() is called on each lookup.
 */
public class JudgementProcess
{
    /**
     * Eight lines: three with a fixed x, three with a fixed y, and the two diagonals.
     */
    private ArrayList<point[]> mCheckList = null;
    private HashMap<Integer, CellData> mCellMap = null;

    public JudgementProcess(HashMap<Integer, CellData> cellMap)
    {
        mCellMap = cellMap;
        createCheckList();
    }

    private void createCheckList()
    {
        mCheckList = new ArrayList<>();
        mCheckList.add(new point[]{new point(0, 0), new point(0, 1), new point(0, 2)});
        mCheckList.add(new point[]{new point(1, 0), new point(1, 1), new point(1, 2)});
        mCheckList.add(new point[]{new point(2, 0), new point(2, 1), new point(2, 2)});
        mCheckList.add(new point[]{new point(0, 0), new point(1, 0), new point(2, 0)});
        mCheckList.add(new point[]{new point(0, 1), new point(1, 1), new point(2, 1)});
        mCheckList.add(new point[]{new point(0, 2), new point(1, 2), new point(2, 2)});
        mCheckList.add(new point[]{new point(0, 0), new point(1, 1), new point(2, 2)});
        mCheckList.add(new point[]{new point(0, 2), new point(1, 1), new point(2, 0)});
    }

    /**
     * Returns the lines whose three cells all hold pieces of one side. Lines with any empty cell
     * are skipped. The result is never null, is empty when no line is made, and can hold more than
     * one line.
     */
    public ArrayList<point[]> check()
    {
        ArrayList<point[]> buffer = new ArrayList<>();

        for(point[] anArr : mCheckList)
        {
            BaseView[] viewArr = new BaseView[]
                        {
                         mCellMap.get(CellData.hashIndex((int)anArr[0].x, (int)anArr[0].y)).getView()
                        ,mCellMap.get(CellData.hashIndex((int)anArr[1].x, (int)anArr[1].y)).getView()
                        ,mCellMap.get(CellData.hashIndex((int)anArr[2].x, (int)anArr[2].y)).getView()
                        };

            if (viewArr[0] == null || viewArr[1] == null || viewArr[2] == null)
                continue;

            if (viewArr[0].isLightSide() == viewArr[1].isLightSide() &&
                viewArr[0].isLightSide() == viewArr[2].isLightSide())
            {
                buffer.add(anArr);
            }
        }

        return buffer;
    }

    /**
     * check if the cell will make a line in the next round according the side that want to.
     * @param side true: the margin should ox side, otherwise false.
     * @return ArrayList<point> the point that can be made a line if someone place object into.
     */
    public ArrayList<point> checkLineWillMade(boolean side)
    {
        ArrayList<point> buffer = new ArrayList<>();

        for (point[] anArr : mCheckList)
        {
            BaseView[] viewArr = new BaseView[]
                    {
                    mCellMap.get(CellData.hashIndex((int)anArr[0].x, (int)anArr[0].y)).getView()
                    ,mCellMap.get(CellData.hashIndex((int)anArr[1].x, (int)anArr[1].y)).getView()
                    ,mCellMap.get(CellData.hashIndex((int)anArr[2].x, (int)anArr[2].y)).getView()
                    };

            // if more then one cell is empty, skip it.
            int i = 0;
            int emptyCell = 0;
            for (i = 0; i < viewArr.length; i++)
            {
                if (viewArr[i] == null)
                    emptyCell += 1;
            }

            // With two empty cells no pair can match, so the line is skipped.
            if (emptyCell > 1)
                continue;

            if (viewArr[0] != null && viewArr[1] != null)
            {
                // if the cell 0 & 1 has the object, we can be right to place into 2 side ready.
                if (viewArr[0].isLightSide() == side && viewArr[1].isLightSide() == side)
                {
                    // the empty cell will make right side to win if we place a object into.
                    buffer.add(anArr[2]);
                }
            }

            if (viewArr[0] != null && viewArr[2] != null)
            {
                if (viewArr[0].isLightSide() == side && viewArr[2].isLightSide() == side)
                {
                    buffer.add(anArr[1]);
                }
            }

            if (viewArr[1] != null && viewArr[2] != null)
            {
                if (viewArr[1].isLightSide() == side && viewArr[2].isLightSide() == side)
                {
                    buffer.add(anArr[0]);
                }
            }
        }

        return buffer;
    }
}
