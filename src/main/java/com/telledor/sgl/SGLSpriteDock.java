package com.telledor.sgl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

// A Dock is a container through which items can be sorted. An item may only 
// exist in one dock at a time, and as a sprite, also has its own location
// on the scene. This is important to note because when an item is in a
// dock, that dock coordinates may conflict with the item's parent
// coordinates. 
//
// SGLSpriteDock is useful for creating things like puzzle boards, inventory
// boxes, slot machines, etc.
public class SGLSpriteDock extends SGLSprite implements SGLSpriteContainer {
    /**
     * After setup() this list holds cols * rows entries, with null marking an empty slot.
     * compact() replaces it with a new list object, so a saved reference to it can go stale.
     */
    public ArrayList<SGLSprite> sprites = new ArrayList<SGLSprite>(); // The list of sprites stored in this container. Other objects should consider the contents of this list to be read-only. To manipulate the contents, use the container methods appropriately for the kind of manipulation you need.
    /**
     * Reused by compact() so it need not allocate a list on every call.
     */
    private ArrayList<SGLSprite> scratchSprites = new ArrayList<SGLSprite>();
    public boolean drawEmptySlotBackgrounds = true;
    public boolean dropToAdd = false;
    /**
     * When set, add() clamps the slot to the first empty one, and remove() and move() close gaps
     * afterwards.
     */
    public boolean keepCompacted = false;
    /**
     * When set, taking an occupied slot shifts later sprites right into empty slots instead of
     * failing; see rearrange().
     */
    public boolean rearrangeToAccomodate = false;

    public int cols = 0;
    public int rows = 0;

    private RectF scratchRectF = new RectF();               // Used by things within the class that need to avoid heap allocations
    private Rect scratchRect = new Rect();                  // Used by things within the class that need to avoid heap allocations

    public SGLSpriteDock(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public SGLSpriteDock(float x, float y, float width, float height, float angle, SGLObject.Align align, SGLScene.Layer layer) {
        super(x, y, width, height, angle, align, layer);
    }

    ////////////////////////////////////////
    // Drawing methods
    ////////////////////////////////////////
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The slot image is drawn once per slot below, so it must not also be the dock's own
        // drawable stretched over its whole bounds.
        if ((currentDrawable != null) && currentDrawable.equals("slot_background")) {
            setDrawable(null);
        }

        super.draw(canvas, paint);

        // Drawn after super.draw() so the slot backgrounds sit on top of whatever it painted.
        drawSlotBackgrounds(canvas, paint);
    }
    protected void drawSlotBackgrounds(Canvas canvas, Paint paint) {
        for (int i = 0; i < sprites.size(); i++) {
            if (drawEmptySlotBackgrounds || (sprites.get(i) != null)) {
                // The projected rect is in screen pixels, unlike makeSlotRect(), which uses the
                // dock's bounds coordinates.
                makeProjectedSlotRect(i, scratchRect);
                if (drawables.containsKey("slot_background")) {
                    getDrawableFrame("slot_background").draw(canvas, paint, scratchRect);
                }
            }
        }
    }

    /**
     * Keeps the current position, size and angle; only the grid changes.
     */
    public void setup(int cols, int rows) {
        setup(cols, rows, x(), y(), width(), height(), angle());
    }
    public void setup(int cols, int rows, float x, float y, float width, float height, float angle) {
        // A zero height or width is derived so each cell is square: cols 4, rows 2, width 200
        // gives height 100 and 50 x 50 cells. If both are zero, both stay zero.
        if(height == 0) {
            height = ((float) rows / (float) cols) * width;
        }
        else if(width == 0) {
            width = ((float) cols / (float) rows) * height;
        }

        setPos(x, y);
        setSize(width, height);
        setAngle(angle);

        this.cols = cols;
        this.rows = rows;

        // Every slot starts empty. The list length, cols * rows, is what the rest of the class
        // uses as the slot count.
        sprites.clear();
        for(int i = 0; i < cols * rows; i++) {
            sprites.add(null);
        }
    }

    @Override
    public boolean onReceiveDrop(SGLObject obj, float x, float y) {
        // Returns false unless dropToAdd is set and the add or move succeeds.
        boolean response = false;

        if (dropToAdd) {
            try {
                // A non-sprite fails this cast, and the catch turns that into a false result.
                SGLSprite sprite = (SGLSprite) obj;
                int slotIndex = index(x, y);

                if (!contains(sprite)) {
                    response = add(sprite, slotIndex);
                }
                else {
                    // A sprite already in this dock is moved to the drop slot instead of being
                    // added twice.
                    response = move(index(sprite), slotIndex);
                }
            }
            catch (Exception e) {
                // Ignore anything that's not an SGLSprite
            }
        }

        return response; 
    }




    ////////////////////////////////////////
    // Slot utility methods
    //
    // The following methods deal with the
    // slots (rows and columns) of the
    // dock.
    ////////////////////////////////////////

    // True if sprite exists in this dock
    public boolean contains(SGLSprite sprite) {
        // Matches by identity, so an equal but different sprite is not counted.
        return (index(sprite) != -1);
    }

    // Return the number of non-null sprites in this dock. This is often useful because
    // sprites.size() only returns the dimensions of the dock, which may not align with
    // how many items are actually in the dock if there are spaces between items in the dock.
    public int numSprites() {
        int numNonEmptySprites = 0;

        for(int i = 0; i < sprites.size(); i++) {
            if(sprites.get(i) != null) {
                numNonEmptySprites++;
            }
        }

        return numNonEmptySprites;
    }

    public boolean isFull() {
        // Full means no null slot is left. Before setup() the dock has no slots and counts as
        // full.
        return (numSprites() >= sprites.size());
    }

    // Reserve the given slot for the given item by storing the item
    // in the dock's list of sprites at that slot.
    //
    // Reserving a slot causes slotRect to be set based on the
    // dimensions of the dock, but it does not cause the sprite
    // to actually be moved to the slot.
    //
    // An item may only reserve one slot at a time.
    public boolean reserveSlot(SGLSprite sprite, int slotIndex, RectF slotRect) {
        // Fails when the sprite is already in this dock, or when the slot is taken and cannot be
        // freed. On failure neither slotRect nor the list is touched.
        boolean response = false;

        if (!contains(sprite)) {
            if (!slotReserved(slotIndex) || (rearrangeToAccomodate && rearrange(slotIndex))) {
                slotRect.set(0, 0, 0, 0);
                makeSlotRect(slotIndex, slotRect);
                sprites.set(slotIndex, sprite);

                response = true;
            }
        }

        return response;
    }
    public boolean slotReserved(int index) {
        // Any index outside the list counts as reserved, so callers treat it as unavailable
        // instead of throwing.
        boolean response = true;

        if ((index >= 0) && (index < sprites.size()) && (sprites.get(index) == null)) {
            response = false;
        }

        return response;
    }

    // Move sprite from one index to another. If other sprites are
    // in the way and rearrangeToAccomodate is set, they will be bumped
    // out of the way to allow this sprite to move to the right place.
    public boolean move(int srcIndex, int dstIndex) {
        // A duration of -1, like any value <= 0, places the sprite at once without animating.
        return move(srcIndex, dstIndex, -1);
    }
    public boolean moveAnimated(int srcIndex, int dstIndex, long duration) {
        return move(srcIndex, dstIndex, duration);
    }
    public boolean move(int srcIndex, int dstIndex, long duration) {
        boolean response = false;

        // A move onto the same slot, or with either index out of range, changes nothing and
        // returns false.
        if ((srcIndex != dstIndex) && (srcIndex >= 0) && (srcIndex < sprites.size()) && (dstIndex >=0) && (dstIndex < sprites.size())) {
            // Presumably the sprite is moving to an empty slot. Clear it's current slot.
            SGLSprite src = sprites.get(srcIndex);
            // The source slot is vacated before the destination check so rearrange() can shift
            // sprites into it, and isFull() does not count the moving sprite.
            sprites.set(srcIndex, null);

            // Set the sprite at the dst to the sprite being moved. If another
            // sprite is in the way, try to rearrange the other sprites to open
            // a space for this sprite instead.
            if (!slotReserved(dstIndex) || (rearrangeToAccomodate && rearrange(dstIndex))) {
                sprites.set(dstIndex, src);
                // Only the moved sprite is placed here, because rearrange() already placed the
                // others.
                place(src, duration);

                response = true;

                // Compaction can shift the moved sprite below dstIndex to close gaps.
                if (keepCompacted) {
                    compact(duration);
                }
            }
            else {
                // The destination could not be freed; put the sprite back.
                sprites.set(srcIndex, src);
            }
        }

        return response;
    }

    // Rearrange this dock to make room for an item to be place at
    // dstIndex. If the dock is filled to capacity, there is no room
    // for any more items to be added, so return false. The act of
    // rearranging shifts items at or after dstIndex to the right into
    // empty slots. No item will be changed to any index < dstIndex.
    protected boolean rearrange(int dstIndex) {
        return rearrange(dstIndex, -1);
    }
    protected boolean rearrangeAnimated(int dstIndex, long duration) {
        return rearrange(dstIndex, duration);
    }
    protected boolean rearrange(int dstIndex, long duration) {
        boolean response = false;

        // A full dock has nowhere to shift to, and -1 is no slot, so either fails without moving
        // anything.
        if (!isFull() && dstIndex >= 0) {
            // Walks from the second-to-last slot down to dstIndex and moves each sprite one slot
            // right when that slot is empty. Example: [A, B, _, C] with dstIndex 0 becomes [_, A,
            // B, C]. Empty slots before dstIndex are never used, so [_, A, B] with dstIndex 1
            // stays unchanged and returns false.
            for (int i = sprites.size() - 2; i >= dstIndex; i--) {
                if (sprites.get(i+1) == null) {
                    Collections.swap(sprites, i, i+1);
                }
            }

            // Repositions every sprite even when dstIndex could not be freed, since the swaps may
            // still have moved some.
            placeAll(duration);

            if (sprites.get(dstIndex) == null) {
                response = true;
            }
        }

        return response;
    }

    // Add the given sprite at the specified slot. This will place
    // the sprite into the specified slot, or fail if that slot is
    // taken and cannot be freed.
    @Override
    public boolean add(SGLSprite sprite) {
        // When the dock is full, nextEmptySlot() gives -1, which reserveSlot() treats as taken, so
        // the add fails.
        return add(sprite, nextEmptySlot(-1), -1);
    }
    public boolean addAnimated(SGLSprite sprite, long duration) {
        return add(sprite, nextEmptySlot(-1), duration);
    }
    public boolean add(SGLSprite sprite, int slotIndex) {
        return add(sprite, slotIndex, -1);
    }
    public boolean addAnimated(SGLSprite sprite, int slotIndex, long duration) {
        return add(sprite, slotIndex, duration);
    }
    public boolean add(SGLSprite sprite, int slotIndex, long duration) {
        boolean response = false;

        if (keepCompacted) {
            // Clamps to the first empty slot so no gap opens: with [A, B, _, _], asking for slot 3
            // uses slot 2. A full dock gives -1, and the add then fails.
            int firstEmptySlot = nextEmptySlot(-1);
            if (slotIndex > firstEmptySlot) {
                slotIndex = firstEmptySlot;
            }
        }

        // Reserve the slot
        if (reserveSlot(sprite, slotIndex, scratchRectF)) {

            // A null sprite can still succeed without filling anything; only real sprites get the
            // container bookkeeping.
            if (sprite != null) {
                // If the sprite was in another container, remove it from there first
                if (sprite.container != null) {
                    // The sprite leaves its old container only after this slot is secured, so a
                    // failed add leaves it where it was.
                    sprite.container.remove(sprite);
                }

                // remove() clears this link again.
                sprite.container = this;

                // Animate the sprite to the slot
                if (duration > 0) {
                    placeAnimated(sprite, duration);
                }
                else {
                    place(sprite);
                }
            }

            response = true;
        }

        return response;
    }

    // Place the sprite into the slot defined and reserved for it. If the sprite 
    // is not on the dock, nothing will be changed.
    // If you want to add the sprite to a new slot, use the add() method. If you
    // want to compact the sprite collection, use compact(), compactAnimated(), or
    // place a call to placeAll() after removing a sprite. If you want reshuffle
    // the contents of the dock, use shuffle().
    @Override
    public void place(SGLSprite sprite) {
        place(sprite, -1);
    }
    public void placeAnimated(SGLSprite sprite, long duration) {
        place(sprite, duration);
    }
    public void place(SGLSprite sprite, long duration) {
        // Identity lookup; a sprite not in this dock, or a null entry, is left untouched.
        int i = index(sprite);

        if (i != -1) {
            // Immediate placement resizes the sprite to the full slot and centers it there.
            if(duration <= 0) {
                makeSlotRect(i, scratchRectF);
                sprite.setSize(scratchRectF.width(), scratchRectF.height());
                sprite.centerOnPos(scratchRectF.centerX(), scratchRectF.centerY());
            }
            else {
                makeSlotRect(i, scratchRectF);

                // The animation targets the slot's center and size, and the step values are passed
                // as strings.
                SGLAnimation placeAnim = new SGLAnimation(false, "0");
                SGLAnimationStep placeStep = new SGLAnimationStep();

                placeStep.setX(Float.toString(scratchRectF.centerX()));
                placeStep.setY(Float.toString(scratchRectF.centerY()));
                placeStep.setWidth(Float.toString(scratchRectF.width()));
                placeStep.setHeight(Float.toString(scratchRectF.height()));
                placeStep.setDuration(duration);

                placeAnim.addStep(placeStep);
                sprite.runAnimation(placeAnim);
            }
        }
    }

    // Place all sprites that are in the dock onto the correct slot RectF.
    // Scaling and animated positioning is delegated to place().
    public void placeAll() {
        placeAll(-1);
    }
    public void placeAllAnimated(long duration) {
        placeAll(duration);
    }
    public void placeAll(long duration) {
        // Null slots are passed through, and place() ignores them.
        for(SGLSprite sprite : sprites) {
            place(sprite, duration);
        }
    }

    public void shuffle() {
        shuffle(-1);
    }
    public void shuffleAnimated(long duration) {
        shuffle(duration);
    }
    public void shuffle(long duration) {
        // Empty slots are shuffled too, so compact() always follows to pack the sprites into the
        // leading slots, whether or not keepCompacted is set.
        Collections.shuffle(sprites);
        compact(duration);
    }

    @Override
    public SGLSprite remove(SGLSprite sprite) {
        SGLSprite response = null;

        // Returns null when the sprite is not in this dock.
        int i = index(sprite);
        if (i != -1) {
            response = sprites.get(i);
            // Unlinks the sprite so a later add() elsewhere does not try to remove it from here.
            response.container = null;
            sprites.set(i, null);
        }

        // Runs even when nothing was removed.
        if (keepCompacted) {
            compact();
        }

        return response;
    }

    protected void compact() {
        compact(-1);
    }
    protected void compactAnimated(long duration) {
        compact(duration);
    }
    protected void compact(long duration) {
        // Keeps the sprites in order and moves every empty slot to the end: [A, _, B, _] becomes
        // [A, B, _, _].
        scratchSprites.clear();

        for (SGLSprite s : sprites) {
            if (s != null) {
                scratchSprites.add(s);
            }
        }

        // Pads with nulls back to the full slot count.
        for (int i = scratchSprites.size(); i < sprites.size(); i++) {
            scratchSprites.add(null);
        }

        // dock.sprites is clone of temp array that has all the spaces in the middle removed
        sprites = (ArrayList<SGLSprite>) scratchSprites.clone();

        // placeAll() reads the new list; anyone holding the previous sprites list now sees stale
        // contents.
        placeAll(duration);
    }

    @Override
    public void clear() {
        // Remove from the end so compaction cannot shift unvisited sprites
        for (int i = sprites.size() - 1; i >= 0; i--) {
            remove(sprites.get(i));
        }
    }

    ////////////////////////////////////////
    // Group state methods
    //
    // The following methods provide
    // utility methods for manipulating
    // the state of multiple sprites at
    // once.
    ////////////////////////////////////////
    public void showAll() {
        for(SGLSprite sprite : sprites) {
            if(sprite != null) {
                sprite.setVisible(true);
            }
        }
    }
    /**
     * Sprites whose data is in targetList are shown and every other sprite is hidden; empty slots
     * are skipped.
     */
    public void show(Collection<String> targetList) {
        for(SGLSprite sprite : sprites) {
            if(sprite != null) {
                if(targetList.contains(sprite.data)) {
                    sprite.setVisible(true);
                }
                else {
                    sprite.setVisible(false);
                }
            }
        }
    }
    public void hideAll() {
        for(SGLSprite sprite : sprites) {
            if(sprite != null) {
                sprite.setVisible(false);
            }
        }
    }
    /**
     * The inverse of show(): matching sprites are hidden and all others are shown.
     */
    public void hide(Collection<String> targetList) {
        for(SGLSprite sprite : sprites) {
            if(sprite != null) {
                if(targetList.contains(sprite.data)) {
                    sprite.setVisible(false);
                }
                else {
                    sprite.setVisible(true);
                }
            }
        }
    }

    public void setDrawableAll(String drawableName) {
        for(SGLSprite sprite : sprites) {
            if(sprite != null) {
                sprite.setDrawable(drawableName);
            }
        }
    }
    /**
     * Only matching sprites change; the others keep their drawable.
     */
    public void setDrawable(Collection<String> targetList, String drawableName) {
        for(SGLSprite sprite : sprites) {
            if(sprite != null) {
                if(targetList.contains(sprite.data)) {
                    sprite.setDrawable(drawableName);
                }
            }
        }
    }

    public void setHighlightAll(boolean highlight) {
        for(SGLSprite sprite : sprites) {
            if(sprite != null) {
                sprite.showHighlight = highlight;
            }
        }
    }
    /**
     * Non-matching sprites get the opposite highlight.
     */
    public void setHighlight(Collection<String> targetList, boolean highlight) {
        for(SGLSprite sprite : sprites) {
            if(sprite != null) {
                if(targetList.contains(sprite.data)) {
                    sprite.showHighlight = highlight;
                }
                else {
                    sprite.showHighlight = !highlight;
                }
            }
        }
    }

    /**
     * Applies only to the contained sprites; the dock's own touch state is not changed here.
     */
    @Override
    public void setTouchEnabled(boolean touchEnabled) {
        for(SGLSprite sprite : sprites) {
            if(sprite != null) {
                sprite.setTouchEnabled(touchEnabled);
            }
        }        
    }
    /**
     * Non-matching sprites get the opposite touch state.
     */
    public void setTouchEnabled(Collection<String> targetList, boolean touchEnabled) {
        for(SGLSprite sprite : sprites) {
            if(sprite != null) {
                if(targetList.contains(sprite.data)) {
                    sprite.setTouchEnabled(touchEnabled);
                }
                else {
                    sprite.setTouchEnabled(!touchEnabled);
                }
            }
        }        
    }




    ////////////////////////////////////////
    // Search and indexing utility methods
    ////////////////////////////////////////

    protected void makeSlotRect(int index, RectF slotRect) {
        // Slots run row by row: with cols 4, index 6 is col 2, row 1.
        int col = index % cols;
        int row = (int) Math.floor(
            (float) index / 
            (float) cols);

        makeSlotRect(col, row, slotRect);
    }
    protected void makeSlotRect(int col, int row, RectF slotRect) {
        slotRect.set(0, 0, 0, 0);

        if (col * row < sprites.size()) {
            // Slot bounds use the same coordinates as bounds: with width 200 and cols 4, col 2
            // spans bounds.left + 100 to + 150.
            float colWidth = width() / cols;
            float rowHeight = height() / rows;

            slotRect.left = bounds.left() + (col * colWidth);
            slotRect.top = bounds.top() + (row * rowHeight);
            slotRect.right = slotRect.left + colWidth;
            slotRect.bottom = slotRect.top + rowHeight;
        }
    }

    protected void makeProjectedSlotRect(int index, Rect slotRect) {
        int col = index % cols;
        int row = (int) Math.floor(
            (float) index / 
            (float) cols);

        makeProjectedSlotRect(col, row, slotRect);
    }
    protected void makeProjectedSlotRect(int col, int row, Rect slotRect) {
        slotRect.set(0, 0, 0, 0);

        if (col * row < sprites.size()) {
            // Edges are truncated to int: with a cell width of 33.3 and a left edge of 0, col 1
            // spans 33 to 66.
            float colWidth = projectedBounds.width() / cols;
            float rowHeight = projectedBounds.height() / rows;

            slotRect.left = (int) (projectedBounds.left() + (col * colWidth));
            slotRect.top = (int) (projectedBounds.top() + (row * rowHeight));
            slotRect.right = slotRect.left + (int) colWidth;
            slotRect.bottom = slotRect.top + (int) rowHeight;
        }
    }

    // Get the index of the given sprite in the sprites array:
    public int index(SGLSprite sprite) {
        // Matches by identity and returns -1 for null or for a sprite not in this dock.
        int response = -1;

        if (sprite != null) {
            for (int i = 0; i < sprites.size(); i++) {
                if (sprites.get(i) == sprite) {
                    response = i;
                    break;
                }
            }
        }

        return response;
    }

    // Return the index of the slot in the dock indicated by x and y.
    protected int index(float x, float y) {
        int slotIndex = -1;

        // The point uses the same coordinates as makeSlotRect(), and the first slot containing it
        // wins. RectF.contains() excludes the right and bottom edges, so a point on a shared edge
        // belongs to the next slot. A point outside every slot gives -1.
        for (int i = 0; i < sprites.size(); i++) {
            makeSlotRect(i, scratchRectF);
            if(scratchRectF.contains(x, y)) {
                slotIndex = i;
                break;
            }
        }

        return slotIndex;
    }

    // Return the index of the first occurrence of this data:
    public int index(String data) {
        int response = -1;

        // Searches in slot order, so the lowest-index match is returned, or -1 if there is none.
        for (int i = 0; i < sprites.size(); i++) {
            if (sprites.get(i) != null) {
                if (sprites.get(i).data.equals(data)) {
                    response = i;
                    break;
                }
            }
        }

        return response;
    }

    // Return the sprite at the given index:
    public SGLSprite get(int index) {
        SGLSprite response = null;

        // Out-of-range indexes, including -1 from index(String), give null instead of throwing.
        if ((index >= 0) && (index < sprites.size())) {
            response = sprites.get(index);
        }

        return response;
    }

    // Return the sprite with the first occurrence of this data:
    public SGLSprite get(String data) {
        int i = index(data);
        return get(i);
    }

    public int nextEmptySlot(int spriteIndex) {
        int response = -1;
        int startIndex;

        // Find the first available empty slot from the index given. If no index is
        // given, search from the beginning to the end. Start with the next slot if
        // the original index points to a good slot already.
        if (spriteIndex < 0) {
            startIndex = 0;
        }
        else {
            startIndex = spriteIndex + 1;
        }

        // Ensure that the start index is valid.
        if ((startIndex < 0) || (startIndex >= sprites.size())) {
            // Searches forward only, but starting past the last slot restarts at 0: with 4 slots,
            // nextEmptySlot(3) scans slots 0 to 3.
            startIndex = 0;
        }

        // Find the first available empty slot from start index.
        for (int i = startIndex; i < sprites.size(); i++) {
            if (sprites.get(i) == null) {
                response = i;
                break;
            }
        }

        return response;
    }
    public int prevEmptySlot(int spriteIndex) {
        int response = -1;
        int startIndex;

        // Find the first available empty slot from the index given. If no index is
        // given, search from the end to the beginning. Start with the previous slot if
        // the original index points to a good slot already.
        if (spriteIndex < 0) {
            startIndex = sprites.size() - 1;
        }
        else {
            startIndex = spriteIndex - 1;
        }

        // Ensure that the start index is valid.
        if ((startIndex < 0) || (startIndex >= sprites.size())) {
            // Mirrors nextEmptySlot(): with 4 slots, prevEmptySlot(0) scans from slot 3 down to 0.
            startIndex = sprites.size() - 1;
        }

        // Find the first available empty slot from start index.
        for (int i = startIndex; i >= 0; i--) {
            if (sprites.get(i) == null) {
                response = i;
                break;
            }
        }

        return response;
    }
    public SGLSprite nextSprite(SGLSprite currentSprite) {
        SGLSprite response = null;
        int startIndex = index(currentSprite);

        // A null sprite, or one not in this dock, starts the search at slot 0. There is no
        // wraparound, so past the last sprite this returns null.
        if (startIndex < 0) {
            startIndex = 0;
        }
        else {
            startIndex++;
        }

        for (int i = startIndex; i < sprites.size(); i++) {
            if (sprites.get(i) != null) {
                response = sprites.get(i);
                break;
            }
        }

        return response;
    }

    public SGLSprite prevSprite(SGLSprite currentSprite) {
        SGLSprite response = null;
        int startIndex = index(currentSprite);

        // A null or unknown sprite starts from the last slot; before the first sprite this returns
        // null.
        if (startIndex < 0) {
            startIndex = sprites.size() - 1;
        }
        else {
            startIndex--;
        }

        for (int i = startIndex; i >= 0; i--) {
            if (sprites.get(i) != null) {
                response = sprites.get(i);
                break;
            }
        }

        return response;
    }

    // Get a list of all the sprites that have the given data and return
    // it. If no sprites are found, returns an empty list.
    public ArrayList<SGLSprite> getMatching(String data) {
        ArrayList<SGLSprite> response = new ArrayList<SGLSprite>();

        for (int i = 0; i < sprites.size(); i++) {
            if (sprites.get(i) != null) {
                if (sprites.get(i).data.equals(data)) {
                    response.add(sprites.get(i));
                }
            }
        }

        return response;
    }


    ////////////////////////////////////////
    // Data method methods
    ////////////////////////////////////////
    public String getData() {
        return getData(false);
    }
    public String getVisibleData() {
        return getData(true);
    }
    public String getData(boolean onlyVisibleData) {
        String response = "";

        // Each sprite adds its whole data string, and each empty slot (or hidden sprite, when
        // asked) adds one space. trim() then drops the spaces at both ends, so [_, "A", _, "B"]
        // gives "A B".
        for(int i = 0; i < sprites.size(); i++) {
            if(sprites.get(i) != null) {
                if(onlyVisibleData && !sprites.get(i).visible()) {
                    response += " ";
                }
                else {
                    response += sprites.get(i).data;
                }
            }
            else {
                response += " ";
            }
        }

        response = response.trim();

        return response;
    }
}
