#!/usr/bin/env python3
"""Writes every resource file of the game into src/main/resources/res/ (formats: the readers
GameObject.load, ArrayUtil.load, EventEntry.read, SpriteSheet.read, Camera.loadMap, GameCore).
Run from anywhere: python3 tools/makeres.py"""
import math, os, struct, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, 'src', 'main', 'resources', 'res')

def B(v): return struct.pack('>b', v)
def H(*v): return struct.pack('>%dh' % len(v), *v)
def I(v): return struct.pack('>i', v)

def png(w, h, rgb):
    """A flat-colour RGB PNG."""
    row = b'\0' + bytes(((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255)) * w
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b''))

# Images 1..15 (0 is never loaded): (width, height, colour).
IMAGES = [None,
          (16, 16, 0x3C8C3C),   # 1 floor, map 0 (green)
          (16, 16, 0x505050),   # 2 wall (grey)
          (16, 16, 0x8040C0),   # 3 door pad (purple)
          (16, 16, 0xC8B478),   # 4 floor, map 1 (sand)
          (24, 24, 0x2050E0),   # 5 hero (blue)
          (24, 24, 0x20C0C0),   # 6 other party members (cyan)
          (24, 24, 0xE0C020),   # 7 NPCs (yellow)
          (24, 24, 0xD02020),   # 8 enemies (red)
          (16, 16, 0x8B5A2B),   # 9 chest (brown)
          (8, 8, 0xFFFFFF),     # 10 marker and emotes (white)
          (32, 32, 0xFF9020),   # 11 effects (orange)
          (240, 64, 0x283C64),  # 12 UI sheet, fonts (navy)
          (16, 16, 0xB0A080),   # 13 icons, wheel, portrait frames (khaki)
          (160, 60, 0xC03020),  # 14 logo 1
          (160, 60, 0x3080C0)]  # 15 logo 2

def frame(w, h, dx, dy, rx=0, sx=0, sy=0):
    return H(sx, sy, w, h, dx, dy, rx, 0)

def anim(steps, loop=False, vx=0, vy=0):
    """steps: (frame, ticks, hit) triples."""
    return B(1 if loop else 0) + H(vx, vy) + B(len(steps)) + b''.join(B(f) + B(t) + B(h) for f, t, h in steps)

def sheet(image, frames, anims):
    return B(image) + B(len(frames)) + b''.join(frames) + B(len(anims)) + b''.join(anims)

WALK = [(-768, 0), (768, 0), (0, 768), (0, -768)]   # 8.8 px per tick: left, right, down, up

def actor_sheet(image, speed, lie=0):
    """Party members, enemies and NPCs. Frames: 0 stand, 1 wind-up, 2 strike (reference point
    rx != 0: the effect spawns), 3 hit, 4 hurt, 5 down. Anims: 0-3 idle, 4-7 walk, 8 battle
    stance, 9 attack, 10 skill, 11 hurt, 12 guarded hurt, 13 fall, 14 lie / item, 15-19 stance,
    20-23 flight idle, 24-27 flight move. Only idle and walk loop. Anim 14 shows frame lie
    (party: item use and victory; enemies: dead)."""
    frames = [frame(16, 24, -8, -24), frame(16, 22, -8, -22), frame(20, 24, -10, -24, 16),
              frame(20, 24, -10, -24), frame(16, 20, -8, -20), frame(24, 12, -12, -12)]
    attack = anim([(1, 3, 0), (2, 3, 0), (3, 3, 1), (0, 3, 0)])
    idle = [anim([(0, 8, 0)], True) for d in range(4)]
    walk = [anim([(0, 4, 0), (1, 4, 0)], True, vx * speed // 3, vy * speed // 3) for vx, vy in WALK]
    stance = anim([(0, 2, 0)])
    anims = (idle + walk + [stance, attack, attack, anim([(4, 6, 0)]), anim([(4, 6, 0)]),
             anim([(5, 8, 0)]), anim([(lie, 8, 0)])] + [stance] * 5 + idle + walk)
    return sheet(image, frames, anims)

ui_frames = [(1, 4), (1, 4), (8, 8), (8, 10), (10, 6), (8, 8), (140, 16), (7, 8), (7, 8), (1, 8),
             (8, 8), (8, 8), (34, 18), (8, 6), (8, 1), (8, 6), (8, 10), (16, 64), (4, 18), (40, 18),
             (12, 64), (12, 64), (1, 4), (1, 4), (1, 4)]
SHEETS = [
    actor_sheet(5, 3),                                              # 0 hero (kind 0)
    actor_sheet(6, 3),                                              # 1 party kinds 1-3
    actor_sheet(7, 2),                                              # 2 NPCs 52-69
    actor_sheet(8, 2, 5),                                            # 3 enemies 4-51
    sheet(9, [frame(16, 14, -8, -14), frame(16, 6, -8, -6)],        # 4 chest 76: 0..92 shut, 93 open
          [anim([(0, 8, 0)], True)] * 93 + [anim([(1, 8, 0)], True)]),
    sheet(10, [frame(8, 8, -4, -36), frame(6, 8, -3, -38), frame(8, 6, -4, -36)],  # 5 marker 75
          [anim([(0, 6, 0), (2, 6, 0)], True), anim([(1, 20, 0)]), anim([(2, 20, 0)])]),
    sheet(11, [frame(16, 16, -8, -20), frame(24, 24, -12, -24), frame(32, 32, -16, -28)],  # 6 effects 70
          [anim([(0, 2, 0), (1, 2, 0), (2, 3, 0)])] * 4),
    sheet(12, [frame(w, h, 0, -h) for w, h in ui_frames], [anim([(0, 1, 0)])]),  # 7 UI 85, fonts
    sheet(13, [frame(16, 16, 0, 0)] * 32, [anim([(i, 8, 0)], True) for i in range(4)]),  # 8 icons 71/74/84/86
    sheet(14, [frame(160, 60, -80, -30)], [anim([(0, 40, 0)])]),    # 9 logo 82
    sheet(15, [frame(160, 60, -80, -30), frame(120, 8, -60, -8)],   # 10 logo 83
          [anim([(0, 40, 0)]), anim([(1, 8, 0)], True)]),
]

def kind_row(k):
    """(sheet, default anim, flags, zone box) for kind k."""
    if k == 0: return 0, 2, 0, (-5, -6, 5, 0)
    if k <= 3: return 1, 2, 0, (-5, -6, 5, 0)
    if k <= 51: return 3, 0, 0, (-8, -20, 8, 0)
    if k <= 69: return 2, 0, 0, (-8, -20, 8, 0)
    if k == 72: return -1, 0, 0, (-8, -30, 8, -14)   # a door pad is the tile north of its landing point
    if k == 73: return -1, 0, 0, (0, 0, 0, 0)
    if k == 75: return 5, 0, 0, (0, 0, 0, 0)
    if k == 76: return 4, 0, 0, (-8, -14, 8, 0)
    if k in (71, 74, 84, 86): return 8, 0, 1, (0, 0, 0, 0)
    if k == 85: return 7, 0, 1, (0, 0, 0, 0)
    if k == 82: return 9, 0, 1, (0, 0, 0, 0)
    if k == 83: return 10, 0, 1, (0, 0, 0, 0)
    return 6, 0, 0, (0, 0, 0, 0)                        # 70 and 77-81 effects

# ---- maps: '#' wall (attribute 1), '.' floor, 'D' door pad (both free)
def room(w, h):
    return [['#'] * w] + [['#'] + ['.'] * (w - 2) + ['#'] for _ in range(h - 2)] + [['#'] * w]

def put(g, x, y, c): g[y][x] = c

def door(anim, tx, ty, dest1):
    """Walk-in kind-72 door whose pad is tile (tx, ty); the landing point is below it. dest1 is
    the map it leads to (the paired door is there), -1 for a door of the same map."""
    return (72, anim, tx * 16 + 8, ty * 16 + 30, -1, 0, 0, 0, 0, 0, dest1, 0, 0)

def trigger(script, rect, auto=0):
    return (73, script, rect[0], rect[1], -1) + rect + (0, 0, 0, auto)

def npc(kind, oid, x, y):
    return (kind, 2, x, y, oid, 0, 0, 0, 0, 0, 0, 0, 0)

# Map 0: play area tiles 0..24 x 0..29 (walled), battle arena tiles 25..39 x 0..19.
g0 = [['.' if x > 24 and y < 20 else '#' for x in range(40)] for y in range(30)]
for y in range(1, 29):
    for x in range(1, 24): put(g0, x, y, '.')
put(g0, 12, 0, 'D')                                                    # exit to map 1 (door 8)
put(g0, 16, 10, 'D'); put(g0, 15, 10, '#'); put(g0, 17, 10, '#'); put(g0, 16, 9, '#')   # door 6
for y in range(0, 8): put(g0, 17, y, '#')                               # closed room (door 7)
for x in range(17, 24): put(g0, x, 7, '#')
put(g0, 20, 1, 'D'); put(g0, 19, 1, '#'); put(g0, 21, 1, '#')
OBJ0 = [
    (72, 0, 200, 200, -1, 15, 15, 385, 465, 3, 0, 0, 0),               # default camera area
    trigger(0, (0, 0, 400, 480), 1),                                   # opening narration
    trigger(1, (0, 0, 400, 480), 1),                                   # NPC dialog ids
    npc(52, 11, 200, 92),                                              # talk NPC
    npc(52, 12, 72, 140), trigger(6, (40, 108, 104, 172)),             # choice + quest
    npc(52, 10, 65, 400), trigger(50, (33, 368, 97, 448)),             # shop (script 50)
    (76, 1, 136, 206, -1, 0, 0, 0, 0, 0, 0, 0, 0),                     # chest 1: item 6
    (76, 2, 344, 94, -1, 0, 0, 0, 0, 0, 0, 0, 0),                      # chest 2 (closed room): gold
    door(6, 16, 10, -1), door(7, 20, 1, -1),                           # door pair in the map
    door(8, 12, 0, 1),                                                 # to map 1, door 9
    (7, 0, 280, 380, -1, 192, 288, 368, 448, 0, 0, 0, 0),              # enemy (class 10; no id: a map enemy can be fled)
    (72, 2, 280, 380, -1, 192, 288, 368, 448, 2, -1, 0, 0),            # its battle area
    (72, 3, 520, 200, -1, 415, 15, 625, 305, 2, -1, 1, 0),             # the arena it warps to
    trigger(39, (236, 256, 300, 288)),                                 # story gate (product 13)
    trigger(42, (16, 320, 56, 352)),                                   # scripted battle (group 31)
]
# Map 1: the way back, the old man who ends the quest, and the ending at its far end.
g1 = room(20, 20)
put(g1, 10, 0, 'D')
OBJ1 = [
    (72, 0, 160, 160, -1, 15, 15, 305, 305, 3, 0, 0, 0),
    trigger(2, (0, 0, 320, 320), 1),
    npc(52, 13, 168, 172), trigger(10, (136, 140, 200, 204)),
    door(9, 10, 0, 0),                                                 # back to map 0, door 8
    npc(52, 6, 40, 250), trigger(80, (16, 264, 304, 304)),             # the ending, at the far end
]

def map_file(grid, floor_image, objects):
    h, w = len(grid), len(grid[0])
    attr = bytes(1 if c == '#' else 0 for row in grid for c in row)
    sets = bytes('.#D'.index(c) for row in grid for c in row)
    out = H(w, h) + B(3) + bytes((floor_image, 2, 3)) + attr + sets + H(len(objects))
    for o in objects:
        out += H(*o[:12]) + B(o[12])
    return out

MAP_IMAGES = [{1, 2, 3, 5, 6, 7, 8, 9, 10, 11}, {2, 3, 4, 5, 6, 7, 10, 11}, set()]
MAP_COUNT = 3   # GameScene leaves for map t only while t < mapCount - 1

# ---- texts (ids below 1000; tools/texts_tables.txt adds 1000 and up)
TEXTS = {
    0: '开始游戏', 1: '继续游戏', 2: '更多游戏', 3: '声音:', 4: '帮助', 5: '关于', 6: '退出游戏',
    7: '开', 8: '关', 17: '确定要退出游戏吗？', 19: '胜败乃兵家常事，是否读取进度？',
    20: '确定要返回主菜单吗？', 22: '取消', 23: '是', 24: '否', 28: '是否开启声音？',
    29: '+游戏帮助++方向键：行走+5键/确定键：对话、调查+左软键：系统菜单+右软键：主菜单+7键：任务+9键：商城+*键：骑雕飞行++战斗+左右键：转动指令轮+上下键：进出中心+确定键：选择指令+右软键：返回++菜单+左右键：切换页面+上下键：选择+确定键：使用、装备+右软键：返回++存档+系统菜单中选择保存游戏+读取游戏可从存档继续',
    30: '+关于++侠客传说（示例数据）+画面与文字均为占位+仅供测试++游戏类型：角色扮演+操作：方向键、数字键+存档：三个存档位++声音：标题菜单或系统菜单中开关++版本：1.0++制作+策划：示例+程序：示例+美术：示例+音乐：示例++感谢游玩！',
    36: '购买', 37: '卖出', 38: '攻击', 39: '技能', 40: '物品', 41: '防御', 42: '逃跑',
    57: '购买10000两金钱', 58: '等级卡：立即提升三级', 59: '三倍金钱卡：战斗获得三倍金钱',
    60: '双倍经验卡：战斗获得双倍经验', 61: '解除等级上限', 62: '购买飞行：骑雕飞行不遇敌',
    63: '打折卡：商店物品七折',
    214: '帮助老者', 215: '华山脚下的人托你下山去找老者。北边的出口通往山下。',
    435: '请选择', 436: '是', 437: '否', 442: '请选择', 443: '是', 444: '否',
    700: '……', 710: '是否接受任务？', 711: '接受', 712: '拒绝',
    720: '这里是华山脚下，常有妖物出没。', 721: '多谢提醒，我会小心的。',
    722: '东南边有妖物出没，小心别被它缠上。', 723: '北边的出口通往山下。',
    730: '少侠请留步！', 731: '山下的老者托我找人帮忙，你可愿意去一趟？',
    732: '多谢少侠！老者就在山下，从北边的出口出去便是。', 733: '唉，那就算了。',
    734: '老者就在山下，从北边的出口出去便是。', 735: '听说你帮了老者，多谢了！',
    740: '老朽在此等候多时了。', 741: '原来是华山那边托你来的，多谢少侠！', 742: '这些银两和药品请收下。',
    743: '我的徒儿也随你去闯荡江湖吧。', 744: '同伴加入了队伍！', 745: '少侠一路保重。',
    750: '客官，要买点什么？',
}
for t in range(1, 32):                          # quest names and descriptions 214 + 2 * id
    TEXTS.setdefault(214 + 2 * t, '江湖任务%d' % t)
    TEXTS.setdefault(215 + 2 * t, '（任务说明）')
for t in (207, 208, 210, 212, 294, 325, 334, 335, 337, 338, 344, 345, 346, 347, 350, 353, 354, 355, 356,
          357, 358, 359, 360, 361, 362, 363, 364, 365, 366, 367, 368, 369, 370, 374, 375, 376, 377, 378,
          379, 380, 381, 382, 383, 389, 412, 413, 414, 415, 416, 417, 418, 420):   # story messages
    TEXTS.setdefault(t, '（剧情）')
with open(os.path.join(ROOT, 'tools', 'texts_tables.txt'), encoding='utf-8') as f:
    for line in f:
        if '\t' in line:
            k, v = line.rstrip('\n').split('\t', 1)
            TEXTS[int(k)] = v

def midi():
    """A short melody (format 0), padded with a text event inside its track to 2528 bytes."""
    ev = b'\0\xff\x51\x03\x07\xa1\x20' + b'\0\xc0\x00'
    for n in (60, 62, 64, 65, 67, 65, 64, 62, 60, 64, 67, 72):
        ev += b'\0' + bytes((0x90, n, 96)) + b'\x60' + bytes((0x80, n, 0))
    end = b'\0\xff\x2f\x00'
    pad = 2528 - 22 - len(ev) - len(end) - 5      # 5 = delta, FF 01 and a two-byte length
    ev += b'\0\xff\x01' + bytes((0x80 | pad >> 7, pad & 127)) + b' ' * pad + end
    data = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(ev)) + ev
    assert len(data) == 2528
    return data

def main():
    os.makedirs(OUT, exist_ok=True)
    def write(name, data):
        with open(os.path.join(OUT, name), 'wb') as f: f.write(data)
    bits = [0] * ((len(IMAGES) * MAP_COUNT + 31) >> 5)
    for m, imgs in enumerate(MAP_IMAGES):
        for i in imgs:
            b = i * MAP_COUNT + m
            bits[b >> 5] |= 1 << (b & 31)
    cfg = B(len(SHEETS)) + B(len(IMAGES)) + B(MAP_COUNT) + b''.join(struct.pack('>I', v) for v in bits)
    cfg += B(87)
    for k in range(87):
        s, a, fl, z = kind_row(k)
        cfg += B(s) + B(a) + B(fl) + b''.join(B(v) for v in z)
    cfg += H(91) + H(*[int(round(math.sin(math.radians(i)) * 1024)) for i in range(91)])
    cfg += B(3)
    for rgb, aliases in ((0xFFFFFF, ''), (0xFFFFFF, ''), (0xFFFF00, 'j+a-')):   # fonts 0, 1, 2
        cfg += B(7) + I(rgb) + H(len(aliases)) + aliases.encode()
    write('cfg', cfg)
    n = max(TEXTS) + 1
    t = H(n)
    for i in range(n):
        s = TEXTS.get(i, '')
        t += H(len(s)) + s.encode('utf-16-be')
    write('t', t)
    write('a', b''.join(SHEETS))
    for i in range(1, len(IMAGES)):
        write('i%d.png' % i, png(*IMAGES[i]))
    write('splash.png', png(240, 320, 0x203040))
    write('snd', H(1) + I(0) + midi())
    write('l0', map_file(g0, 1, OBJ0))
    write('l1', map_file(g1, 4, OBJ1))

main()
